/*
 * Holds one live-room entry (host, location, room ids, counters, stream URL list and several
 * flags) and carries it across Android Parcels. The outer object writes its fields in one fixed
 * order in writeToParcel and reads them back in the same order in the Parcel constructor, nesting
 * LbsBean and HostBean through their own CREATORs. getUid picks an id from the nested host first
 * and the loose userId second. Everything else is plain getters and setters over mutable state, so
 * an instance is not guarded against concurrent changes.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LiveModel implements Parcelable {

    private boolean isShow;
    /**
     * Most String fields start as "" so a model made with the no-arg constructor returns empty
     * text rather than null; the Parcel constructor overwrites these defaults with whatever was
     * written, which may itself be null.
     */
    private String createTime = "";
    private String title = "";
    private String cover="";
    /**
     * lbs and host have no default and stay null until set or unparcelled; getUid checks host for
     * null before using it.
     */
    private LbsBean lbs;
    private HostBean host;
    private int admireCount;
    private String chatRoomId="";
    private String avRoomId="";
    private int timeSpan;
    private String watchCount="";
    private String xanchor="";
    private String distance="";
    private int level;
    private String vip_level="";
    /**
     * No default, so this list is null until set; it is carried through the Parcel as a string
     * list, and a null list comes back as null.
     */
    private List<String> steamurl;
    private String npi="";
    private boolean istj;
    private int starLevel;
    private String sign;
    private String guardtag="";
    private boolean secret;
    private boolean voice;
    private boolean isPlaceholder;

    private int is_push;
    private int is_on_pk;

    /**
     * These three are public and also exposed through getters and setters; userId is the fallback
     * id used by getUid when no host is set.
     */
    public String userId;
    public String name;
    public String group_id;

    public static final int SUPER_LIVER=2;  // 超级主播
    public static final int ANGEL_LIVER=3;  // 天使主播
    public static final int CHARM_LIVER=4;  // 魅力主播

    /**
     * Reads host.uid directly, which Java allows because HostBean is nested here. If host is
     * non-null its uid is returned even when that uid is null or empty, without falling back.
     * Example: host null, userId "42" gives "42"; host null, userId "" gives "".
     */
    public String getUid(){
        if(getHost()!=null){
            return getHost().uid;
        }else if(!TextUtils.isEmpty(userId)){
            return userId;
        }
        return "";
    }

    /**
     * Location part of the model; coordinates are kept as Strings, and the only constructor reads
     * from a Parcel, so instances come from unparcelling or from code that bypasses constructors.
     */
    public static class LbsBean implements Parcelable {


        /**
         * longitude : 0.0
         * latitude : 0.0
         * address :
         */

        private String longitude;
        private String latitude;
        private String address;

        /**
         * Reads the three strings in the same order writeToParcel writes them; changing one order
         * without the other swaps the values.
         */
        protected LbsBean(Parcel in) {
            longitude = in.readString();
            latitude = in.readString();
            address = in.readString();
        }

        /**
         * Static CREATOR that the Parcelable contract requires, so readParcelable in LiveModel can
         * rebuild this nested type.
         */
        public static final Creator<LbsBean> CREATOR = new Creator<LbsBean>() {
            @Override
            public LbsBean createFromParcel(Parcel in) {
                return new LbsBean(in);
            }

            @Override
            public LbsBean[] newArray(int size) {
                return new LbsBean[size];
            }
        };

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            return "LbsBean{" +
                    "longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(longitude);
            dest.writeString(latitude);
            dest.writeString(address);
        }
    }

    /**
     * Host part of the model; unlike LbsBean it has a public no-arg constructor, so callers can
     * build it and fill it through setters.
     */
    public static class HostBean implements Parcelable {

        private String uid;
        private String avatar;
        private String username;

        public HostBean() {
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            return "HostBean{" +
                    "uid='" + uid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", username='" + username + '\'' +
                    '}';
        }

        /**
         * Field order here must match writeToParcel below: uid, avatar, username.
         */
        protected HostBean(Parcel in) {
            uid = in.readString();
            avatar = in.readString();
            username = in.readString();
        }

        public static final Creator<HostBean> CREATOR = new Creator<HostBean>() {
            @Override
            public HostBean createFromParcel(Parcel in) {
                return new HostBean(in);
            }

            @Override
            public HostBean[] newArray(int size) {
                return new HostBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(avatar);
            dest.writeString(username);
        }
    }

    /**
     * Leaves every field at its declared default ("" for most Strings, null for lbs, host,
     * steamurl, sign and the public ids).
     */
    public LiveModel() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field has to be added at
     * the same position in both methods, or every value after it is read from the wrong slot.
     */
    protected LiveModel(Parcel in) {
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        isShow = in.readByte() != 0;
        userId = in.readString();
        name = in.readString();
        group_id = in.readString();
        createTime = in.readString();
        title = in.readString();
        cover = in.readString();
        // The class loader lets the nested CREATOR be found; a null written by writeParcelable
        // reads back as null here.
        lbs = in.readParcelable(LbsBean.class.getClassLoader());
        host = in.readParcelable(HostBean.class.getClassLoader());
        admireCount = in.readInt();
        chatRoomId = in.readString();
        avRoomId = in.readString();
        timeSpan = in.readInt();
        watchCount = in.readString();
        xanchor = in.readString();
        distance = in.readString();
        level = in.readInt();
        vip_level = in.readString();
        npi = in.readString();
        guardtag = in.readString();
        secret = in.readByte() != 0;
        voice = in.readByte() != 0;
        // createStringArrayList pairs with writeStringList, and returns a new ArrayList, so the
        // unparcelled list is never the same object as the original.
        steamurl = in.createStringArrayList();
        isPlaceholder = in.readByte() != 0;
        starLevel = in.readInt();
        sign = in.readString();
        istj = in.readByte() != 0;
        // The two int flags are read last; appending new fields after them in both methods keeps
        // the earlier layout unchanged.
        is_push = in.readInt();
        is_on_pk = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel simply delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

    public void setPlaceholder(boolean placeholder) {
        isPlaceholder = placeholder;
    }

    public boolean isIstj() {
        return istj;
    }

    public void setIstj(boolean istj) {
        this.istj = istj;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public void setGuardtag(String guardtag) {
        this.guardtag = guardtag;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public LbsBean getLbs() {
        return lbs;
    }

    public void setLbs(LbsBean lbs) {
        this.lbs = lbs;
    }

    public HostBean getHost() {
        return host;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public int getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this model too.
     */
    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    public String getNpi() {
        return npi;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public int getIs_on_pk() {
        return is_on_pk;
    }

    public void setIs_on_pk(int is_on_pk) {
        this.is_on_pk = is_on_pk;
    }

    /**
     * Prints only a subset of the fields (up to steamurl); npi, guardtag, distance and the later
     * flags do not appear in the output.
     */
    @Override
    public String toString() {
        return "LiveModel{" +
                "isShow=" + isShow +
                ", createTime='" + createTime + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", lbs=" + lbs +
                ", host=" + host +
                ", admireCount=" + admireCount +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", avRoomId='" + avRoomId + '\'' +
                ", timeSpan=" + timeSpan +
                ", watchCount=" + watchCount +
                ", xanchor='" + xanchor + '\'' +
                ", level=" + level +
                ", vip_level='" + vip_level + '\'' +
                ", steamurl=" + steamurl +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format contract with the Parcel constructor above; lbs and host
     * are written with writeParcelable so a null nested bean is preserved as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(group_id);
        dest.writeString(createTime);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeParcelable(lbs, flags);
        dest.writeParcelable(host, flags);
        dest.writeInt(admireCount);
        dest.writeString(chatRoomId);
        dest.writeString(avRoomId);
        dest.writeInt(timeSpan);
        dest.writeString(watchCount);
        dest.writeString(xanchor);
        dest.writeString(distance);
        dest.writeInt(level);
        dest.writeString(vip_level);
        dest.writeString(npi);
        dest.writeString(guardtag);
        dest.writeByte((byte) (secret ? 1 : 0));
        dest.writeByte((byte) (voice ? 1 : 0));
        // A null steamurl is written as a null list and reads back as null.
        dest.writeStringList(steamurl);
        dest.writeByte((byte) (isPlaceholder ? 1 : 0));
        dest.writeInt(starLevel);
        dest.writeString(sign);
        dest.writeByte((byte) (istj ? 1 : 0));
        dest.writeInt(is_push);
        dest.writeInt(is_on_pk);
    }

}
