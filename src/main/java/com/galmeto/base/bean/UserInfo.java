package com.galmeto.base.bean;

import java.util.List;

/**
 * The signed-in user's own profile.
 */
public class UserInfo {
    private String uid;
    private String nickname;
    private String avatar;

    // Profile and user-centre fields (Me tab, profile edit, settings, identity, family, level).
    /** "1" male, "2" female */
    private String sex;
    private String sign;
    private int level;
    private boolean isMember;
    private VipBean vip;
    /** non-empty when the user has a growth fund to show */
    private String showGrowfund;
    private String groupFundUrl;
    private Boolean isCompleteGrowfund;
    private Boolean isGetHonorCoin;
    /** one of the AuthType types */
    private String authStatus;
    private String familyname;
    /** number of users followed */
    private String concern;
    /** number of fans */
    private String fans;
    /** top contributors */
    private List<FansRankModel> invester;
    private MedalsBean medals = new MedalsBean();
    private String cellphone;
    private boolean isUidBindWeiXin;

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

    public VipBean getVip() {
        return vip;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public String getGroupFundUrl() {
        return groupFundUrl;
    }

    public Boolean isCompleteGrowfund() {
        return isCompleteGrowfund;
    }

    public Boolean isGetHonorCoin() {
        return isGetHonorCoin;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getFamilyname() {
        return familyname;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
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

    public List<FansRankModel> getInvester() {
        return invester;
    }

    public MedalsBean getMedals() {
        return medals;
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

    /** The VIP (noble) level; "0" or empty for none. */
    public static class VipBean {
        private String level;

        public String getLevel() {
            return level;
        }
    }

    /** The medal worn over the avatar. */
    public static class MedalsBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
