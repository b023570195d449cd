package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A guild as its members see it (`q100/getOrganizeDetail`): name, level, owner, the member grid, and
 * the counters, which arrive as numeric strings ("12", "37.5").
 */
public class GuildDetailsModel {
    private String organize_id;
    private String group_id;
    private String name;
    /** "1" to "4" */
    private String level;
    private String statement;
    /** the owner's nickname */
    private String owner;
    private String cover;
    /** stalled: the daily upkeep failed */
    private boolean is_stop;
    private String today_get;
    private String salary;
    /** members now, and the level's member cap */
    private String membernum_one;
    private String membernum_two;
    /** total activity, and what the next level needs */
    private String all_active_one;
    private String all_active_two;
    private String today_active;
    /** daily upkeep */
    private String expend;
    private List<MemberBean> member = new ArrayList<>();

    public String getOrganize_id() {
        return organize_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getStatement() {
        return statement;
    }

    public String getOwner() {
        return owner;
    }

    public String getCover() {
        return cover;
    }

    public boolean isIs_stop() {
        return is_stop;
    }

    public String getToday_get() {
        return today_get;
    }

    public String getSalary() {
        return salary;
    }

    public String getMembernum_one() {
        return membernum_one;
    }

    public String getMembernum_two() {
        return membernum_two;
    }

    public String getAll_active_one() {
        return all_active_one;
    }

    public String getAll_active_two() {
        return all_active_two;
    }

    public String getToday_active() {
        return today_active;
    }

    public String getExpend() {
        return expend;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    /**
     * One head of the member grid. type: 2 president, 3 manager, 1 member (UserType).
     */
    public static class MemberBean {
        private String uid;
        private String avatar;
        private int type;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getType() {
            return type;
        }
    }
}
