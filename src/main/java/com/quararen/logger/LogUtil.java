/*
 * A static logging front: each call builds a Logger under the current config's tag, and every
 * Logger reads this same config's isEnabled when it writes, so init also affects Loggers made
 * earlier.
 */
package com.quararen.logger;

/**
 * The app's log: static calls write under the configured tag, tag(String) gives a Logger for another.
 */
public final class LogUtil {
    /**
     * Until init runs, messages go under the tag LogUtil with output enabled.
     */
    private static LogConfig config = new LogConfig() {
        @Override
        public String getTag() {
            return "LogUtil";
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    };

    private LogUtil() {
    }

    /**
     * A null config makes later writes throw NullPointerException.
     */
    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    static boolean isEnabled() {
        return config.isEnabled();
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public static Logger withTag(String tag) {
        return tag(tag);
    }

    private static Logger defaultLogger() {
        return new Logger(config.getTag());
    }

    /**
     * log and print both write at INFO.
     */
    public static void log(String message) {
        defaultLogger().log(message);
    }

    public static void print(String message) {
        defaultLogger().info(message);
    }

    public static void debug(String message) {
        defaultLogger().debug(message);
    }

    public static void d(String message) {
        defaultLogger().debug(message);
    }

    public static void error(String message) {
        defaultLogger().error(message);
    }

    public static void e(String message) {
        defaultLogger().error(message);
    }
}
