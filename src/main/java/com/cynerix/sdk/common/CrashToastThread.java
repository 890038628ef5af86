/*
 * Shows the crash toast from a new thread, which must prepare its own Looper before making the
 * toast and then loop so the toast can be displayed.
 */
package com.cynerix.sdk.common;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(this.crashHandler.context, "很抱歉，程序异常", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
