/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Receives the replacement's log lines (login, logout, forced offline). */
public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
