/*
 * Copies bundled assets into a directory named after the package under external storage, either
 * the whole asset tree or one named file. copyDir walks the tree recursively with
 * AssetManager.list, treating an entry that has children as a directory and anything else as a
 * file. copyFile creates the parent directories before streaming the bytes. Failures are logged
 * through LogUtil and not thrown, so a copy can stop part way without the caller knowing.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把apk中的assets复制到外部存储(code 11返回的路径)下以包名命名的目录
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static File target(Activity activity) {
        return new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
    }

    public static void copyAssets(Activity activity) {
        copyDir(activity.getAssets(), "", target(activity));
    }

    public static void copy(Activity activity, String fileName) {
        copyFile(activity.getAssets(), fileName, new File(target(activity), fileName));
    }

    private static void copyDir(AssetManager assets, String path, File dir) {
        try {
            String[] names = assets.list(path);
            for (String name : names) {
                // The root is listed with an empty path, so top-level names get no leading slash:
                // "" with "a" gives "a", and "a" with "b" gives "a/b".
                String child = path.isEmpty() ? name : path + "/" + name;
                String[] inner = assets.list(child);
                // list returns no children for a file path, so only entries with children recurse.
                if (inner != null && inner.length > 0) {
                    copyDir(assets, child, new File(dir, name));
                } else {
                    copyFile(assets, child, new File(dir, name));
                }
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "复制assets失败: " + e.getMessage());
        }
    }

    private static void copyFile(AssetManager assets, String name, File out) {
        // Creating the parents first lets a single-file copy such as "sub/x.txt" succeed when the
        // sub directory does not exist yet.
        out.getParentFile().mkdirs();
        try (InputStream in = assets.open(name); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "复制文件失败: " + name + " " + e.getMessage());
        }
    }
}
