package com.galmeto.base.bean;

/**
 * A member of the room's audience list (ranked by what they gave): id, avatar, nickname and level.
 */
public class MamberModel {
    private String uid;
    private String avatar;
    private String nickname;
    private int level;

    public String getUid() {
        return uid;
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
}
