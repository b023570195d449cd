package com.galmeto.base.bean;

/**
 * The top contributor of one PK side: uid 0 is an empty seat.
 */
public class PKAvatarBean {
    private long uid;
    private String avatar;
    private String nickname;

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
