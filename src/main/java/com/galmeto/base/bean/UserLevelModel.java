package com.galmeto.base.bean;

/**
 * The user's level progress: exp gained in the level, exp still needed for the next one, and the level.
 */
public class UserLevelModel {
    private int exp;
    private int nextexp;
    private int lev;

    public int getExp() {
        return exp;
    }

    public int getNextexp() {
        return nextexp;
    }

    public int getLev() {
        return lev;
    }
}
