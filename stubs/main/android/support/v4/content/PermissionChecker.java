// Stand-in for the support library's PermissionChecker (absent from support-v4 r7): the one member the app calls.
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {
    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        // Ignores packageName and skips the app-op check that the library also makes.
        return context.checkPermission(permission, pid, uid);
    }
}
