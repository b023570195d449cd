package com.galmeto.base.bean;

/**
 * The answer to "is this anchor on my blacklist": countNum is 0 when not.
 */
public class InBlackListModel {
    public int countNum;
}
