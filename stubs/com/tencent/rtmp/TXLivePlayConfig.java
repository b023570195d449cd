/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePlayConfig (LiteAVSDK, not served on Maven
 * Central): the player's settings, kept as given.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    boolean autoAdjustCacheTime = true;
    float minAutoAdjustCacheTime = 1f;
    float maxAutoAdjustCacheTime = 5f;
    boolean enableAEC;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        autoAdjustCacheTime = autoAdjust;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    public void enableAEC(boolean enable) {
        enableAEC = enable;
    }
}
