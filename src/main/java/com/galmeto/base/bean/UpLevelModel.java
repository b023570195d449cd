package com.galmeto.base.bean;

/**
 * The level-up notice: the user's new level.
 */
public class UpLevelModel {
    private String uid;
    private int level;

    public String getUid() {
        return uid;
    }

    public int getLevel() {
        return level;
    }
}
