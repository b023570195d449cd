package com.galmeto.base.bean;

/**
 * The signed-in user's own profile.
 */
public class UserInfo {
    private String uid;
    private String nickname;
    private String avatar;
    private Vip vip;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public Vip getVip() {
        return vip;
    }

    /**
     * The user's VIP (noble) rank; level "0" is none.
     */
    public static class Vip {
        private String level;

        public String getLevel() {
            return level;
        }
    }
}
