package com.galmeto.base.bean;

/**
 * A stream address from the server: the push address, or the play address of a stream.
 */
public class PushUrlModel {
    private String pushUrl;
    private String playUrl;

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
