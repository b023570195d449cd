package com.galmeto.base.bean;

/**
 * Whether the user is muted in the guild chat (`q100/checkIsForbidden`), and for how many seconds more.
 */
public class BannedTalkBean {
    public boolean is_forbidden;
    public int left_time;
}
