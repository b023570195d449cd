package com.calrovel.live.model;

/**
 * A user on one of a room's manager lists (blacklist, mute list, managers).
 */
public class MangerModel {
    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
