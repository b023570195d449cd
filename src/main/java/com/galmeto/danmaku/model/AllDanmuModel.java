/*
 * Getters only; nothing in the class sets its fields. AlltransferModel extends it, and
 * Danmakuchuansong puts getNickname and getContents on its banner.
 */
package com.galmeto.danmaku.model;

/**
 * A broadcast danmaku (normal_broadcast notice): its sender and text (contents).
 */
public class AllDanmuModel {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String contents;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getContents() {
        return contents;
    }
}
