/*
 * Describes an event by a group and a name, with an optional data payload. Equality, hashCode and
 * getKey depend only on group and name, never on data. That lets an event built for a handler
 * method match a pushed event that carries data. When the static debug flag is on, each
 * constructor records the current stack, and log messages later render it through
 * getStackTraceString.
 */
package com.quararen.nexus.eventstream;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 事件实体
 */
public class Event<T> {

    /** 默认事件分组 */
    public static final String DEFAULT_GROUP = "event_group_global";

    /**
     * Static, so one switch covers every event; it is read both at construction and when the trace
     * is rendered.
     */
    private static boolean debugEnabled;

    /**
     * Joins group and name in both getKey and hashCode.
     */
    private static final String DELIMITER = "*|*";

    String name;

    String group;

    T data;

    StackTraceElement[] stackTrace;

    public static void setDependedOnDebug(final boolean enabled) {
        debugEnabled = enabled;
    }

    public Event(final String name) {
        this(DEFAULT_GROUP, name, null);
    }

    public Event(final String group, final String name) {
        this(group, name, null);
    }

    public Event(final String group, final String name, final T data) {
        this.group = group;
        this.name = name;
        this.data = data;
        if (debugEnabled) {
            try {
                final StackTraceElement[] all =
                    Thread.currentThread().getStackTrace();
                // Drops the top three frames of the current stack. If the copy throws
                // IndexOutOfBoundsException, it is printed and stackTrace stays null, which
                // getStackTraceString turns into "".
                this.stackTrace = new StackTraceElement[all.length - 3];
                System.arraycopy(all, 3, this.stackTrace, 0,
                        this.stackTrace.length);
            } catch (IndexOutOfBoundsException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
    public void setData(T data) {
        this.data = data;
    }
    /**
     * Empty or null group or name gives ""; for example group "g" and name "n" give "g*|*n".
     */
    public String getKey() {
        return TextUtils.isEmpty(group) ? "" : TextUtils.isEmpty(name) ? ""
                : this.group + DELIMITER + this.name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(group) && !TextUtils.isEmpty(name);
    }

    public T getData() {
        return data;
    }

    /**
     * Checks the flag at call time, so turning debug off hides traces that were captured earlier.
     */
    public String getStackTraceString() {
        if (!debugEnabled || stackTrace == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (final StackTraceElement element : stackTrace) {
            builder.append(element.toString() + '\n');
        }
        return builder.toString();
    }

    /**
     * Data is ignored here. TextUtils.equals counts two null groups or names as equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Event<?>)) {
            return false;
        }
        return TextUtils.equals(this.group, ((Event<?>) obj).group)
                && TextUtils.equals(this.name, ((Event<?>) obj).name);
    }

    @Override
    public int hashCode() {
        // A null group or name is concatenated as "null". The loop is the same 31-polynomial as
        // String.hashCode, so "g*|*n" hashes like "g*|*n".hashCode(). Different events whose
        // hashes collide share one key in the method cache.
        final String text = group + DELIMITER + name;
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            result = result * 31 + text.charAt(i);
        }
        return result;
    }
}
