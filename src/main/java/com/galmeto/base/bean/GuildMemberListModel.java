package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A guild's members (`q100/getOrganizeMembers`): the owner, the managers ("admin") and the plain
 * members ("memeber", as the server spells it), each with activity, level, online state and whether
 * the asking user follows them.
 */
public class GuildMemberListModel {
    private OwnerBean owner;
    private List<MemeberBean> admin = new ArrayList<>();
    private List<MemeberBean> memeber = new ArrayList<>();

    public OwnerBean getOwner() {
        return owner;
    }

    public List<MemeberBean> getAdmin() {
        return admin;
    }

    public List<MemeberBean> getMemeber() {
        return memeber;
    }

    /**
     * A manager or member. last_login_time: "在线", "离线" or when the member was last seen. owner is set
     * on the stand-in the screen makes for the owner.
     */
    public static class MemeberBean extends OwnerBean {
        private boolean owner;

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }
    }

    /**
     * The owner; the activities are numeric strings.
     */
    public static class OwnerBean {
        private String uid;
        private String nickname;
        private String avatar;
        private int level;
        private String today_active;
        private String all_active;
        private String last_login_time;
        private boolean is_concern;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLevel() {
            return level;
        }

        public String getToday_active() {
            return today_active;
        }

        public String getAll_active() {
            return all_active;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public boolean isIs_concern() {
            return is_concern;
        }

        public void setIs_concern(boolean is_concern) {
            this.is_concern = is_concern;
        }
    }
}
