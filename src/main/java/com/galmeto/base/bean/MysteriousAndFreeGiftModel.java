/*
 * Plain mutable data holder that pairs a purchase result with the description of a gift, each in
 * its own nested bean. There is no logic beyond getters and setters, no defaults and no Parcelable
 * support, so every field is null or zero until a caller or mapper fills it.
 */
package com.galmeto.base.bean;

public class MysteriousAndFreeGiftModel {

    /**
     * Either part may be absent; both stay null unless set, so callers must check before reading
     * nested values.
     */
    private BuygrabBean buygrab;
    private GrabinfoBean grabinfo;

    public BuygrabBean getBuygrab() {
        return buygrab;
    }

    public void setBuygrab(BuygrabBean buygrab) {
        this.buygrab = buygrab;
    }

    public GrabinfoBean getGrabinfo() {
        return grabinfo;
    }

    public void setGrabinfo(GrabinfoBean grabinfo) {
        this.grabinfo = grabinfo;
    }

    /**
     * Result side of a draw or purchase: remaining count, multiplier, medals, balance and a
     * message. Only the two counters are ints; the balance is a String, so any arithmetic needs
     * parsing by the caller.
     */
    public static class BuygrabBean {

        private int number_remain;//剩余抽奖次数
        private int mutil;//次数
        /**
         * No default; null until set.
         */
        private String chargeAssign;
        private String medals;//勋章
        private String remainCoins;//余额
        private String showMsg;//信息

        public int getNumber_remain() {
            return number_remain;
        }

        public void setNumber_remain(int number_remain) {
            this.number_remain = number_remain;
        }

        public int getMutil() {
            return mutil;
        }

        public void setMutil(int mutil) {
            this.mutil = mutil;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public String getChargeAssign() {
            return chargeAssign;
        }

        public void setChargeAssign(String chargeAssign) {
            this.chargeAssign = chargeAssign;
        }
    }

    /**
     * Description of one gift, including its name, price, images and flags. Every field, including
     * id, price, weight and is_luck, is a String, so comparisons are textual unless the caller
     * parses them.
     */
    public static class GrabinfoBean {

        private String id;//礼物ID
        private String grab_name;//礼物名称
        private String charge_assign;
        /**
         * Kept as a String like the other numeric-looking values in this bean.
         */
        private String getcoin;
        /**
         * Holds the gift's svga entry as text; webp and img below hold the animated and static
         * image entries.
         */
        private String svga;
        private String webp;   //动态图
        private String grab_price;//礼物价格
        private String category;
        private String weight;   //权重
        private String cid;
        private String silver;
        /**
         * Stored as text rather than boolean, so a caller has to compare against the exact string
         * value it expects.
         */
        private String is_luck;
        /**
         * Also a String, matching the vip_level type used in LiveModel and UinfoModel.
         */
        private String vip_level;
        private String img;  //静态图
        private String comment;  //介绍

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public void setGrab_price(String grab_price) {
            this.grab_price = grab_price;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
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

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public String getWebp() {
            return webp;
        }

        public void setWebp(String webp) {
            this.webp = webp;
        }
    }
}
