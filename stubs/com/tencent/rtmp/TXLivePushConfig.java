/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePushConfig (LiteAVSDK, not served on Maven
 * Central): the pusher's settings, kept as given.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    Bitmap pauseImg;
    int pauseTime = 300;
    int pauseFps = 5;
    int pauseFlag = 1;
    int videoFPS = 20;
    boolean enableAEC;
    boolean autoAdjustBitrate;
    int minVideoBitrate = 800;
    int maxVideoBitrate = 1200;
    int videoResolution = 1;
    int customModeType;
    int hardwareAcceleration = 2;
    int audioSampleRate = 48000;
    boolean pureAudioPush;
    boolean videoEncoderXMirror;

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void enableAEC(boolean enable) {
        enableAEC = enable;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setMinVideoBitrate(int kbps) {
        minVideoBitrate = kbps;
    }

    public void setMaxVideoBitrate(int kbps) {
        maxVideoBitrate = kbps;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setCustomModeType(int type) {
        customModeType = type;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }

    public void enablePureAudioPush(boolean enable) {
        pureAudioPush = enable;
    }

    public void setVideoEncoderXMirror(boolean mirror) {
        videoEncoderXMirror = mirror;
    }
}
