package com.galmeto.base.bean;

/**
 * Another user's public card: id, avatar, nickname, level and sex ("2" is female).
 */
public class UinfoModelWrap {
    private String uid;
    private String avatar;
    private String nickname;
    private int level;
    private String sex;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public String getSex() {
        return sex;
    }
}
