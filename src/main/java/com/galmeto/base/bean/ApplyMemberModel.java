package com.galmeto.base.bean;

/**
 * An application to join the guild that the user manages (`q100/getApplyList`), newest first.
 * unreadCount is set on the first one to the number of applications for the conversation list.
 */
public class ApplyMemberModel {
    public String id;
    public String uid;
    public String nickname;
    public String avatar;
    public String organize_id;
    /** when it was made, "yyyy-MM-dd HH:mm" */
    public String time;
    public int unreadCount;
}
