package com.galmeto.base.bean;

import java.util.List;

/**
 * The signed-in user's own profile.
 */
public class UserInfo {
    private String uid;
    private String nickname;
    private String avatar;
    /** "1" male, "2" female */
    private String sex;
    private String sign;
    private int level;
    private boolean isMember;
    private boolean isManager;
    private VipBean vip;
    private MedalsBean medals;
    private String adorable;
    private String showGrowfund;
    private String groupFundUrl;
    private boolean isCompleteGrowfund;
    private Boolean isGetHonorCoin;
    private String authStatus;
    private String familyname;
    private String concern;
    private String fans;
    private List<String> invester;
    private String cellphone;
    private boolean isUidBindWeiXin;

    /** The user's VIP (noble) level and its badge. */
    public static class VipBean {
        private String level;
        private String onimg;

        public String getLevel() {
            return level;
        }

        public String getOnimg() {
            return onimg;
        }

        // live room: the room's noble level and badge are taken into the user's lines
        public void setLevel(String level) {
            this.level = level;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }

    /** The medal the user wears. */
    public static class MedalsBean {
        private String img;
        private String onimg;

        public String getImg() {
            return img;
        }

        public String getOnimg() {
            return onimg;
        }
    }

    // ---- live room: the room-specific marks the user's chat lines carry ----
    /** the guard tag shown before the name in the user's chat lines */
    private String guard_tag;

    public String getGuard_tag() {
        return guard_tag;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }
    // ---- end live room ----

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public int getLevel() {
        return level;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isManager() {
        return isManager;
    }

    public VipBean getVip() {
        return vip;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    public String getAdorable() {
        return adorable;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public String getGroupFundUrl() {
        return groupFundUrl;
    }

    public boolean isCompleteGrowfund() {
        return isCompleteGrowfund;
    }

    public Boolean getIsGetHonorCoin() {
        return isGetHonorCoin;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getFamilyname() {
        return familyname;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getFans() {
        return fans;
    }

    public List<String> getInvester() {
        return invester;
    }

    public String getCellphone() {
        return cellphone;
    }

    public boolean isUidBindWeiXin() {
        return isUidBindWeiXin;
    }

    public void setUidBindWeiXin(boolean uidBindWeiXin) {
        isUidBindWeiXin = uidBindWeiXin;
    }

    // The coin balance (gift panel, red packets) and the level a level-up prop raises.
    private String coin;

    /** The coin balance as the server writes it, e.g. "5000". */
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
