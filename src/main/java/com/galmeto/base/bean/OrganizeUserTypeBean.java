package com.galmeto.base.bean;

/**
 * The user's guild: its IM group, its id and the user's role in it.
 */
public class OrganizeUserTypeBean {
    public String group_id;
    public String organize_id;
    public int uid;
    public int organize_user_type;

    public String getGroup_id() {
        return group_id;
    }

    public String getOrganize_id() {
        return organize_id;
    }

    public int getOrganize_user_type() {
        return organize_user_type;
    }
}
