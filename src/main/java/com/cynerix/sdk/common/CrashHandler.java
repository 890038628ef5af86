/*
 * Installs one shared static instance as the process-wide handler for uncaught exceptions. init
 * stores the context and channel, saves the previous default handler and then registers this one.
 * When a crash has a non-null throwable, it starts a thread that shows a toast, logs the error,
 * waits three seconds and then kills the process. A null throwable goes to the saved handler if
 * there is one, and otherwise ends the process the same way.
 */
package com.cynerix.sdk.common;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Package-private so CrashToastThread can read it when making the toast.
     */
    Context context;
    private static String channel;
    private Map extras;
    private Properties properties;

    private CrashHandler() {
        this.extras = new HashMap();
        this.properties = new Properties();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, String channel) {
        this.context = context;
        CrashHandler.channel = channel;
        // The handler is read before it is replaced, so this instance is never saved as its own
        // fallback.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!this.handleException(throwable) && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                // The pause gives the toast thread time to display before the process is killed.
                Thread.sleep(3000L);
            } catch (InterruptedException interruptedException) {
                Log.e("CrashHandler", "error : ", interruptedException);
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }

    }

    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        } else {
            (new CrashToastThread(this)).start();
            Log.e("CrashHandler", "error info", throwable);
            return true;
        }
    }
}
