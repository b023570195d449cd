package com.galmeto.base.bean;

/**
 * The signed-in user's own profile.
 */
public class UserInfo {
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
