/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Per-login options set on TIMManager; the replacement uses the user status listener. */
public class TIMUserConfig {
    private TIMGroupSettings groupSettings;
    private boolean autoReportDisabled;
    private boolean readReceiptEnabled;
    private TIMUserStatusListener userStatusListener;

    public TIMUserConfig() {
    }

    public TIMUserConfig setGroupSettings(TIMGroupSettings groupSettings) {
        this.groupSettings = groupSettings;
        return this;
    }

    public TIMUserConfig disableAutoReport(boolean disabled) {
        this.autoReportDisabled = disabled;
        return this;
    }

    /** Read receipts are not sent by this replacement whatever this says. */
    public TIMUserConfig setReadReceiptEnabled(boolean enabled) {
        this.readReceiptEnabled = enabled;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }
}
