/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Set-up of TIMManager.init: the app id and where log lines go. */
public class TIMSdkConfig {
    private final int sdkAppId;
    private int logLevel;
    private boolean logPrint = true;
    private TIMLogListener logListener;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /** Whether log lines also go to android.util.Log. */
    public TIMSdkConfig enableLogPrint(boolean logPrint) {
        this.logPrint = logPrint;
        return this;
    }

    public TIMSdkConfig setLogListener(TIMLogListener logListener) {
        this.logListener = logListener;
        return this;
    }

    int getLogLevel() {
        return logLevel;
    }

    boolean isLogPrint() {
        return logPrint;
    }

    TIMLogListener getLogListener() {
        return logListener;
    }
}
