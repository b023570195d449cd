/*
 * Sends ARouter's log output to LogUtil, tagged with whatever tag ARouter passes in. The on/off
 * switches are static, so every PLogger instance shares them: showLog sets debug and
 * showStackTrace sets info. The flags do not gate the tagged methods; only monitor(String) checks
 * them.
 */
package com.quararen.prouter;

import android.util.Log;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.quararen.logger.LogUtil;

/**
 * 日志输出接口
 */
class PLogger implements ILogger {

    private static boolean debug = false;
    private static boolean info = false;
    private static boolean monitor = false;

    @Override
    public void showLog(boolean isDebug) {
        PLogger.debug = isDebug;
    }

    @Override
    public void showStackTrace(boolean isInfo) {
        PLogger.info = isInfo;
    }

    /**
     * The four tagged methods log whatever the debug and info flags hold; only monitor(String) checks
     * the flags.
     */
    @Override
    public void debug(String tag, String message) {
        LogUtil.tag(tag)
                .debug(message);
    }

    @Override
    public void info(String tag, String message) {
        LogUtil.tag(tag)
                .info(message);
    }

    @Override
    public void warning(String tag, String message) {
        LogUtil.tag(tag)
                .warn(message);
    }

    @Override
    public void error(String tag, String message) {
        LogUtil.tag(tag)
                .error(message);
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        // error(String) on LogUtil takes text only, so the throwable's full stack trace is
        // appended after a line break.
        LogUtil.tag(tag)
                .error(message + "\n" + Log.getStackTraceString(e));
    }

    @Override
    public void monitor(String message) {
        // Both flags must be true, so showLog(true) alone does not turn monitor output on.
        if(debug && monitor) {
            LogUtil.tag("PRouter::monitor")
                    .debug(message);
        }
    }

    @Override
    public boolean isMonitorMode() {
        return monitor;
    }

    @Override
    public String getDefaultTag() {
        // Tag ARouter uses when it logs without one of its own; it matches the TAG string in
        // PRouter.
        return "PRouter";
    }
}
