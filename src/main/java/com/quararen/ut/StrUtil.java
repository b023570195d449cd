/*
 * Turns a null string into an empty one; other strings pass through unchanged.
 */
package com.quararen.ut;

public final class StrUtil {
    private StrUtil() {
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
