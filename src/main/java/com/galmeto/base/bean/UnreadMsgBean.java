package com.galmeto.base.bean;

/**
 * How many official messages the user has not read (`q100/getUnReadSystemmsg`).
 */
public class UnreadMsgBean {
    public int count;
}
