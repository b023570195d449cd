package com.galmeto.base.bean;

import java.util.List;

/**
 * A user's home page as another user (or the user) sees it.
 */
public class UserHomePageModel {
    private int uid;
    private String avatar;
    private String nickname;
    private String sign;
    /** "男" or "女" */
    private String sex;
    /** birthday, yyyy-MM-dd, or empty */
    private String age = "";
    private String constellation;
    private int level;
    private String vip_level;
    private String fans;
    private String concern;
    /** the top contributors' avatars, first place first */
    private List<String> invester;
    /** live now */
    private boolean isLive;
    /** the room the user is live in, when live */
    private LiveModel onLiving;
    /** the avatar is waiting for review */
    private boolean is_check;
    private OrganizeInfoBean organizeInfo;
    private String online_status;
    private String today_activity;
    private String all_activity;
    /** the viewer follows this user */
    private boolean isMyconcern;
    private boolean is_organize_auth;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getLevel() {
        return level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getFans() {
        return fans;
    }

    public String getConcern() {
        return concern;
    }

    public List<String> getInvester() {
        return invester;
    }

    public boolean isIsLive() {
        return isLive;
    }

    public LiveModel getOnLiving() {
        return onLiving;
    }

    public boolean getIs_check() {
        return is_check;
    }

    public OrganizeInfoBean getOrganizeInfo() {
        return organizeInfo;
    }

    public String getOnline_status() {
        return online_status;
    }

    public String getToday_activity() {
        return today_activity;
    }

    public String getAll_activity() {
        return all_activity;
    }

    public boolean isMyconcern() {
        return isMyconcern;
    }

    public void setMyconcern(boolean myconcern) {
        isMyconcern = myconcern;
    }

    public boolean isIs_organize_auth() {
        return is_organize_auth;
    }

    /** The guild the user belongs to. */
    public static class OrganizeInfoBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
