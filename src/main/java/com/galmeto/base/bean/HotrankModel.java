package com.galmeto.base.bean;

import java.util.List;

/**
 * The room's hot rank: the asking user's own row (current) and the ranked rows, some with a rocket
 * counting down.
 */
public class HotrankModel {
    private CurrentBean current;
    private List<ListBean> list;

    public CurrentBean getCurrent() {
        return current;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** The asking user's row: rank (myinx), name, points, level and avatar. */
    public static class CurrentBean {
        private String uid;
        private String username;
        private String avatar;
        private int level;
        private int myinx;
        private String total;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLevel() {
            return level;
        }

        public int getMyinx() {
            return myinx;
        }

        public String getTotal() {
            return total;
        }
    }

    /** A ranked row; expire_time counts down the seconds its rocket has left ("coin" or "prop"). */
    public static class ListBean extends CurrentBean {
        private int expire_time;
        private String rocket_type;

        public int getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public String getRocket_type() {
            return rocket_type;
        }
    }
}
