package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one Handler of the main looper.
 */
public final class MainThreadHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHelper() {
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
