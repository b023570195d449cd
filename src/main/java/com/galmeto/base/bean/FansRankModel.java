package com.galmeto.base.bean;

/**
 * One contributor of a user's fans ranking: who, and how many coins they gave.
 */
public class FansRankModel {
    private String uid;
    private String nickname;
    private String avatar;
    private int level;
    /** coins given to the user */
    private long coin;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public long getCoin() {
        return coin;
    }
}
