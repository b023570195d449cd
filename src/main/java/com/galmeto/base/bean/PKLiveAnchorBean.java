package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * An anchor that is live and can be asked to PK.
 */
public class PKLiveAnchorBean implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private int level;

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
}
