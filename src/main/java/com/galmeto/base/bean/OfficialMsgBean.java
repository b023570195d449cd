package com.galmeto.base.bean;

/**
 * An official (system) message to the user (`q100/getOfficialLastMessage`). unreadCount is filled in
 * from the unread count for the conversation list.
 */
public class OfficialMsgBean {
    public String id;
    public String title;
    public String content;
    /** when it was sent, "yyyy-MM-dd HH:mm" */
    public String time;
    public int unreadCount;
}
