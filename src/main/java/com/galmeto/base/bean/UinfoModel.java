/*
 * Profile and relationship data for one user, carried across Parcels and marked Serializable.
 * writeToParcel and the Parcel constructor move sixteen scalar fields in one shared order, while
 * medals and organize are held only in memory and are not written to the Parcel. The nested beans
 * are plain holders with defaults in OrganizeBean only.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UinfoModel implements Parcelable, Serializable {

    /**
     * avatar :
     * rename :
     * nickname :
     * level : 15
     * sex : 1
     * sign :
     * myconcern : false
     * gain : 5692150
     * give : 709601
     * concern : 3
     * fans : 3251
     * xanchor : 6
     * vip_level : 8
     * ismanager : true
     */

    private String avatar;
    private String rename;
    private String nickname;
    /**
     * level is an int while vip_level is a String, so the two are compared and displayed
     * differently.
     */
    private int level;
    private String sex;//性别"1":男；"2": 女
    private String sign;//签名
    private boolean myconcern;//账号是否被关注
    /**
     * gain, give, concern and fans are counts stored as Strings, so callers parse them before any
     * arithmetic.
     */
    private String gain;//赚取
    private String give;//送出
    private String concern;//正在关注
    private String fans;//粉丝
    private String xanchor;//正在开播
    private String vip_level;//等级
    private boolean ismanager;//主播才有用 是否是管理
    private  boolean is_group_manager;//是否是管理员
    /**
     * medals and organize are not part of writeToParcel, so after a Parcel round trip both are
     * null.
     */
    private MedalsBean medals;

    public boolean isIs_group_manager() {
        return is_group_manager;
    }

    public void setIs_group_manager(boolean is_group_manager) {
        this.is_group_manager = is_group_manager;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    public void setMedals(MedalsBean medals) {
        this.medals = medals;
    }

    /**
     * Declared mid-class but written and read last in the Parcel, after is_group_manager.
     */
    private int starLevel;

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    private OrganizeBean organize;

    public OrganizeBean getOrganize() {
        return organize;
    }

    public void setOrganize(OrganizeBean organize) {
        this.organize = organize;
    }

    /**
     * Leaves every field at its Java default: null Strings and nested beans, zero ints, false
     * booleans.
     */
    public UinfoModel() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isMyconcern() {
        return myconcern;
    }

    public void setMyconcern(boolean myconcern) {
        this.myconcern = myconcern;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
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

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }


    /**
     * Reads in the same order writeToParcel writes: avatar through vip_level, then the two manager
     * flags, then starLevel. A field added to one method must be added at the same position in the
     * other.
     */
    protected UinfoModel(Parcel in) {
        avatar = in.readString();
        rename = in.readString();
        nickname = in.readString();
        level = in.readInt();
        sex = in.readString();
        sign = in.readString();
        myconcern = in.readByte() != 0;
        gain = in.readString();
        give = in.readString();
        concern = in.readString();
        fans = in.readString();
        xanchor = in.readString();
        vip_level = in.readString();
        ismanager = in.readByte() != 0;
        // Booleans are one byte each; any non-zero value reads back as true.
        is_group_manager= in.readByte() != 0;
        starLevel= in.readInt();
    }

    public static final Creator<UinfoModel> CREATOR = new Creator<UinfoModel>() {
        @Override
        public UinfoModel createFromParcel(Parcel in) {
            return new UinfoModel(in);
        }

        @Override
        public UinfoModel[] newArray(int size) {
            return new UinfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the contract with the Parcel constructor above; medals and organize
        // are skipped.
        dest.writeString(avatar);
        dest.writeString(rename);
        dest.writeString(nickname);
        dest.writeInt(level);
        dest.writeString(sex);
        dest.writeString(sign);
        dest.writeByte((byte) (myconcern ? 1 : 0));
        dest.writeString(gain);
        dest.writeString(give);
        dest.writeString(concern);
        dest.writeString(fans);
        dest.writeString(xanchor);
        dest.writeString(vip_level);
        dest.writeByte((byte) (ismanager ? 1 : 0));
        dest.writeByte((byte) (is_group_manager ? 1 : 0));
        dest.writeInt(starLevel);
    }
    /**
     * Membership tier; level defaults to 0 and name to "", so an unset tier reads as no tier with
     * an empty name.
     */
    public static class OrganizeBean {

        /**
         * level : 0
         * name : 荣誉守护
         */

        private int level=0;//0--没有
        private String name="";

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Three text fields for a medal and its images; none have defaults, so all are null until set.
     */
    public static class MedalsBean {

        private String medals;
        private String img;
        private String onimg;

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }
}
