package com.galmeto.base.bean;

/**
 * The count a room-management search finds (e.g. the user on the anchor's blacklist).
 */
public class GroupManageModel {
    private int countNum;

    public int getCountNum() {
        return countNum;
    }
}
