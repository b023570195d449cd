/*
 * One process-wide handler, installed by init, replaces the default uncaught-exception handler. It
 * logs the thread name and the full stack trace through LogUtil. It then hands the same thread and
 * throwable to the handler it replaced, so the earlier crash behaviour still follows.
 */
package com.galmeto.base.utils;

import android.content.Context;

import com.quararen.logger.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception with its stack trace, then hands it to the handler that was there before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // This check makes a repeated init do nothing. Without it, previous would become this
        // handler and uncaughtException would call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        LogUtil.tag("CrashHandler").error("crash in " + thread.getName() + ": " + trace);
        // previous is null when init was never called or no default handler existed; then only the
        // log happens.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
