package com.quararen.logger;

/**
 * What LogUtil writes under: the default tag, and whether it writes at all.
 */
public interface LogConfig {
    String getTag();

    boolean isEnabled();
}
