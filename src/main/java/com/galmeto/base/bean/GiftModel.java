/*
 * Carries a gift list and related values across Android Parcel boundaries. GiftModel holds a list
 * of GrabsBean entries, a CapitalBean, a SpecialBean, a string list, a member flag and a level
 * int. writeToParcel and the Parcel constructor form a matched pair that must write and read
 * fields in the same order. grabs travel through GrabsBean's own Parcelable pair, while
 * CapitalBean and SpecialBean are stored by Java serialization inside the parcel. GrabsBean also
 * derives a display message and a level string from its look flag and looktype.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftModel implements Parcelable {

    /**
     * Leaves every field at its default: lists, capital and special null, isMember false, viplevel
     * 0. writeToParcel accepts these nulls, and the Parcel constructor gives them back as null.
     */
    public GiftModel(){
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    private CapitalBean capital;

    private SpecialBean special;

    /**
     * Parcelled with writeTypedList, so every element must be a GrabsBean. The getter returns this
     * live list rather than a copy.
     */
    private ArrayList<GrabsBean> grabs;

    private ArrayList<String> multiLick;

    private boolean isMember ;

    private int viplevel;



    public CapitalBean getCapital() {
        return capital;
    }

    public void setCapital(CapitalBean capital) {
        this.capital = capital;
    }

    public SpecialBean getSpecial() {
        return special;
    }

    public void setSpecial(SpecialBean special) {
        this.special = special;
    }

    public ArrayList<GrabsBean> getGrabs() {
        return grabs;
    }

    public void setGrabs(ArrayList<GrabsBean> grabs) {
        this.grabs = grabs;
    }

    public ArrayList<String> getMultiLick() {
        return multiLick;
    }

    public void setMultiLick(ArrayList<String> multiLick) {
        this.multiLick = multiLick;
    }

    /**
     * Reads the parcelled fields in the exact order writeToParcel writes them: string list, one
     * byte for isMember, the viplevel int, the grabs list, then capital and special. Adding a
     * field on only one side shifts every later read.
     */
    protected GiftModel(Parcel in) {

        multiLick = in.createStringArrayList();
        // A single byte stands for the boolean. writeToParcel stores 1 for true and 0 for false,
        // and any nonzero byte reads back as true.
        isMember = in.readByte() != 0;
        viplevel = in.readInt();
        // Each element is rebuilt through GrabsBean.CREATOR, which calls the GrabsBean(Parcel)
        // constructor. A null list written on the other side comes back as null, not as an empty
        // list.
        grabs = in.createTypedArrayList(GrabsBean.CREATOR);
        // The cast relies on writeToParcel having stored a CapitalBean at exactly this position.
        // If the reads get out of order, this line throws ClassCastException.
        capital = (CapitalBean) in.readSerializable();
        special = (SpecialBean) in.readSerializable();
    }

    /**
     * Android's Parcelable machinery looks up this public static field by the name CREATOR to
     * rebuild single objects and arrays. It must keep this name and type.
     */
    public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel in) {
            return new GiftModel(in);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors. None of the fields written
        // below are descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match GiftModel(Parcel): multiLick, isMember byte, viplevel, grabs, capital, special.
        dest.writeStringList(multiLick);
        dest.writeByte((byte) (isMember ? 1 : 0));
        dest.writeInt(viplevel);
        dest.writeTypedList(grabs);
        // writeSerializable runs Java serialization into the parcel. CapitalBean and SpecialBean
        // must stay Serializable, and so must every field type they add.
        dest.writeSerializable(capital);
        dest.writeSerializable(special);
    }

    /**
     * The three values are kept as strings exactly as set. Nothing here parses or validates them,
     * so callers converting them to numbers must handle null and non-numeric text.
     */
    public static class CapitalBean implements Serializable {

        private String coin_remain;
        private String silver_remain;
        private String diamond_remain;

        public String getCoin_remain() {
            return coin_remain;
        }

        public void setCoin_remain(String coin_remain) {
            this.coin_remain = coin_remain;
        }

        public String getSilver_remain() {
            return silver_remain;
        }

        public void setSilver_remain(String silver_remain) {
            this.silver_remain = silver_remain;
        }

        public String getDiamond_remain() {
            return diamond_remain;
        }

        public void setDiamond_remain(String diamond_remain) {
            this.diamond_remain = diamond_remain;
        }
    }

    public static class SpecialBean  implements Serializable{

        private String dice;

        public String getDice() {
            return dice;
        }

        public void setDice(String dice) {
            this.dice = dice;
        }
    }

    /**
     * Implements both Parcelable, used when GiftModel parcels its grabs list, and Serializable.
     * The two paths are independent, so a new field survives parceling only if it is added to both
     * the Parcel constructor and writeToParcel in the same position.
     */
    public static class GrabsBean implements Parcelable,Serializable {
        private String id;
        private String grab_name;
        private String img;
        private String grab_price;
        private String silver;
        private String is_luck;
        private String comment;
        private String weight;
        private String category;
        private String drawableId;
        private String cid;
        private String svga;
        private String charge_assign;
        private String webp;
        private String getcoin;
        private String grab_shell_price;
        /**
         * Starts false. It is parcelled as the last byte, so a selection set before parceling is
         * restored on the receiving side.
         */
        private boolean isSelection = false;
        private boolean look; //是否加锁
        private String looktype; // 可以购买的等级

        public GrabsBean() {
        }

        /**
         * Returns a fixed message chosen by looktype when look is true, and the unlocked message
         * when look is false. For example, look=true with looktype "houjue" returns the houjue
         * message, while an unlisted value such as "abc" falls to the default message. With look
         * true, looktype must not be null, because a switch on a null String throws
         * NullPointerException.
         */
        public String getParseLockType(){
            String sType = "未加锁";
            if (isLook()){
                switch (looktype){
                    case "chongzhi":
                        sType = "完成首充可赠送该礼物";
                        break;
                    case "qishi":
                        sType = "成为骑士可赠送该礼物";
                        break;
                    case "nanjue":
                        sType = "成为男爵可赠送该礼物";
                        break;
                    case "zijue":
                        sType = "成为子爵可赠送该礼物";
                        break;
                    case "bojue":
                        sType = "成为伯爵可赠送该礼物";
                        break;
                    case "houjue":
                        sType = "成为侯爵可赠送该礼物";
                        break;
                    case "gongjue":
                        sType = "成为公爵可赠送该礼物";
                        break;
                    case "junwang":
                        sType = "成为君王可赠送该礼物";
                        break;
                    default:
                        sType = "该礼物需要解锁";
                        break;
                }
            }
            return sType;
        }

        /**
         * Maps looktype to a level string only when look is true, and otherwise returns "0".
         * Traced: look=true with "nanjue" gives "3", and with "qishi" gives "2.5". "chongzhi",
         * which getParseLockType handles, has no case here and falls to the default "0". As above,
         * a null looktype with look true throws NullPointerException.
         */
        public String getNobleLevel(){
            String sType = "0";
            if(isLook()){
                switch (looktype){
                    case "qishi":
                        sType = "2.5";
                        break;
                    case "nanjue":
                        sType = "3";
                        break;
                    case "zijue":
                        sType = "4";
                        break;
                    case "bojue":
                        sType = "5";
                        break;
                    case "houjue":
                        sType = "6";
                        break;
                    case "gongjue":
                        sType = "7";
                        break;
                    case "junwang":
                        sType = "8";
                        break;
                    default:
                        sType = "0";
                        break;
                }
            }
            return sType;
        }

        public boolean isLook() {
            return look;
        }

        public void setLook(boolean look) {
            this.look = look;
        }

        public String getWebp() {
            return webp;
        }

        public void setWebp(String webp) {
            this.webp = webp;
        }

        public String getLooktype() {
            return looktype;
        }

        public void setLooktype(String looktype) {
            this.looktype = looktype;
        }


        /**
         * Reads sixteen strings, then the look byte, looktype and the isSelection byte, mirroring
         * writeToParcel line for line. Moving or dropping any read shifts every later field and
         * corrupts the rest of the enclosing GiftModel parcel.
         */
        protected GrabsBean(Parcel in) {
            id = in.readString();
            grab_name = in.readString();
            img = in.readString();
            grab_price = in.readString();
            silver = in.readString();
            is_luck = in.readString();
            comment = in.readString();
            weight = in.readString();
            category = in.readString();
            drawableId = in.readString();
            cid = in.readString();
            svga = in.readString();
            charge_assign = in.readString();
            webp = in.readString();
            getcoin = in.readString();
            grab_shell_price = in.readString();
            look = in.readByte() != 0;
            looktype = in.readString();
            isSelection = in.readByte() != 0;
        }

        /**
         * GiftModel's createTypedArrayList calls this once per grab.
         */
        public static final Creator<GrabsBean> CREATOR = new Creator<GrabsBean>() {
            @Override
            public GrabsBean createFromParcel(Parcel in) {
                return new GrabsBean(in);
            }

            @Override
            public GrabsBean[] newArray(int size) {
                return new GrabsBean[size];
            }
        };

        public boolean isSelection() {
            return isSelection;
        }

        public void setSelection(boolean selection) {
            isSelection = selection;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(String drawableId) {
            this.drawableId = drawableId;
        }

        public String getId() {
            return id;
        }

        public void setId(String ids) {
            this.id = ids;
        }

        public String getGrab_name() {
            return grab_name;
        }

        public void setGrab_name(String grab_name) {
            this.grab_name = grab_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public void setGrab_price(String grab_price) {
            this.grab_price = grab_price;
        }

        public String getSilver() {
            return silver;
        }

        public void setSilver(String silver) {
            this.silver = silver;
        }

        public String getIs_luck() {
            return is_luck;
        }

        public void setIs_luck(String is_luck) {
            this.is_luck = is_luck;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCharge_assign() {
            return charge_assign;
        }

        public void setCharge_assign(String charge_assign) {
            this.charge_assign = charge_assign;
        }

        public String getGetcoin() {
            return getcoin;
        }

        public void setGetcoin(String getcoin) {
            this.getcoin = getcoin;
        }

        public String getGrab_shell_price() {
            return grab_shell_price;
        }

        public void setGrab_shell_price(String grab_shell_price) {
            this.grab_shell_price = grab_shell_price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // order must match GrabsBean(Parcel)
            dest.writeString(id);
            dest.writeString(grab_name);
            dest.writeString(img);
            dest.writeString(grab_price);
            dest.writeString(silver);
            dest.writeString(is_luck);
            dest.writeString(comment);
            dest.writeString(weight);
            dest.writeString(category);
            dest.writeString(drawableId);
            dest.writeString(cid);
            dest.writeString(svga);
            dest.writeString(charge_assign);
            dest.writeString(webp);
            dest.writeString(getcoin);
            dest.writeString(grab_shell_price);
            // look and isSelection are written as bytes, 1 for true and 0 for false, on either
            // side of looktype. The constructor reads them back from these same positions.
            dest.writeByte((byte) (look ? 1 : 0));
            dest.writeString(looktype);
            dest.writeByte((byte) (isSelection ? 1 : 0));
        }
    }
}
