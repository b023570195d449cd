/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Group options of a user config; the replacement keeps no group options. */
public class TIMGroupSettings {
    public TIMGroupSettings() {
    }
}
