package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A guild invitation: the answer of the guild-invite request, and the value of the guild invite
 * IM message (GuildInviteMessage) that carries it to the invited user.
 */
public class InviteModel implements Serializable {
    /** the guild */
    public int organize_id;
    /** the guild's IM group */
    public String group_id;
    /** the invited user */
    public int uid;
}
