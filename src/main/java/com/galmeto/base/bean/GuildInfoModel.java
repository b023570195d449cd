package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A guild's public profile (`q100/getOrganizeInfo`), as a user who may apply sees it.
 */
public class GuildInfoModel {
    private String organize_id;
    private String cover;
    /** this user's standing: 0 may apply, 1 has applied, 8 the guild is full */
    private int status;
    private String name;
    private int level;
    private String today_active;
    private int today_get;
    private String membernum_one;
    private String statement;
    private List<MemberBean> member = new ArrayList<>();

    public String getOrganize_id() {
        return organize_id;
    }

    public String getCover() {
        return cover;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getToday_active() {
        return today_active;
    }

    public int getToday_get() {
        return today_get;
    }

    public String getMembernum_one() {
        return membernum_one;
    }

    public String getStatement() {
        return statement;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    /**
     * One member head, as the details page's: type 2 president, 3 manager, 1 member (UserType).
     */
    public static class MemberBean extends GuildDetailsModel.MemberBean {
    }
}
