/*
 * Writes messages under one fixed tag through android.util.Log; only this package can create
 * instances, and the on/off switch is read from LogUtil at every write.
 */
package com.quararen.logger;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag, while LogUtil's config is enabled.
 */
public final class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    private void write(int priority, String message) {
        if (LogUtil.isEnabled()) {
            // String.valueOf turns a null message into the text null instead of passing null on to
            // Log.
            Log.println(priority, tag, String.valueOf(message));
        }
    }

    public void log(String message) {
        write(Log.INFO, message);
    }

    public void info(String message) {
        write(Log.INFO, message);
    }

    public void debug(String message) {
        write(Log.DEBUG, message);
    }

    public void d(String message) {
        write(Log.DEBUG, message);
    }

    public void warn(String message) {
        write(Log.WARN, message);
    }

    public void error(String message) {
        write(Log.ERROR, message);
    }

    public void e(String message) {
        write(Log.ERROR, message);
    }
}
