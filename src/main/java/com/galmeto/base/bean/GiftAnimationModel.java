/*
 * Holds one gift send for the animation code. sendToLiverModel and sendToOtherModel fill the
 * instance in place, from the gift bean, the sender's UserInfo and the purchase result, then set
 * the receiver and return this for chaining. Getters and setters read and adjust it afterwards,
 * and two getters normalise: getCid falls back to "1" and getGiftAmount to at least 1. Because the
 * fill is in place, a reused instance keeps any field the chosen method does not write.
 */
package com.galmeto.base.bean;

/**
 * One gift to animate in the room: what was sent (gift id, name, picture, SVGA, category), how many
 * (giftAmount a send, giftCount the combo), by whom and to whom, and the server's result of the
 * purchase (data). It travels as the JSON of the room's type-257 message.
 */
public class GiftAnimationModel {
    private String id;
    private String name;
    private String img;
    private String svga;
    /**
     * Falls back to "1" both when filled and when read, so callers of getCid never see null.
     */
    private String cid;
    private String category;
    private int giftAmount;
    private int giftCount;
    /**
     * True only when the bean's is_luck is exactly "1". fill never sets multi_click, so it stays
     * false unless setMulti_click is called.
     */
    private boolean is_luck;
    private boolean multi_click;
    private String coinType;
    /**
     * fill always sets this to "0".
     */
    private String isUp;
    private String userIconUrl;
    private String vipLevel;
    private String level;
    /**
     * Set only by sendToOtherModel; sendToLiverModel leaves it as it was.
     */
    private String otherName;
    private String otherUid;
    /**
     * Set only by sendToLiverModel, to the same roomId as otherUid; no accessor reads it here.
     */
    private String liverId;
    private String grab_shell_price;
    private String silver;
    public String uid;
    public String userName;
    public DataBean data;

    /**
     * A gift from user to the room's anchor (roomId): no other name.
     */
    public GiftAnimationModel sendToLiverModel(String roomId, DataBean dataBean, GiftModel.GrabsBean bean, UserInfo user,
                                               String amount, int comboNum, String coinType, String silver) {
        // Both receiver fields take roomId, so for a gift to the anchor the receiver uid is the
        // room id.
        fill(dataBean, bean, user, amount, comboNum, coinType, silver);
        otherUid = roomId;
        liverId = roomId;
        return this;
    }

    /**
     * A gift from user to another user of the room (uid, targetName).
     */
    public GiftAnimationModel sendToOtherModel(String uid, DataBean dataBean, GiftModel.GrabsBean bean, String targetName,
                                               UserInfo user, String amount, int comboNum, String coinType, String silver) {
        fill(dataBean, bean, user, amount, comboNum, coinType, silver);
        // liverId is not touched here, so it keeps whatever it held before.
        otherUid = uid;
        otherName = targetName;
        return this;
    }

    private void fill(DataBean dataBean, GiftModel.GrabsBean bean, UserInfo user, String amount, int comboNum,
                      String coinType, String silver) {
        id = bean.getId();
        name = bean.getGrab_name();
        img = bean.getImg();
        svga = bean.getSvga();
        cid = bean.getCid() == null ? "1" : bean.getCid();
        category = bean.getCategory();
        is_luck = "1".equals(bean.getIs_luck());
        // The shell price wins; grab_price is used only when the shell price is null. For example,
        // null and "100" give "100", while an empty shell price is kept as it is.
        grab_shell_price = bean.getGrab_shell_price() != null ? bean.getGrab_shell_price() : bean.getGrab_price();
        // The amount is trimmed, then parsed: " 10 " gives 10, while "x10" or "" falls back to 1.
        // A null amount fails at trim with a NullPointerException, which this catch does not take.
        try {
            giftAmount = Integer.parseInt(amount.trim());
        } catch (NumberFormatException e) {
            giftAmount = 1;
        }
        // The combo count is stored as it is; unlike giftAmount it is not clamped when read.
        giftCount = comboNum;
        this.coinType = coinType;
        this.silver = silver;
        isUp = "0";
        uid = user.getUid();
        userName = user.getNickname();
        userIconUrl = user.getAvatar();
        // A user without VIP gets "0"; the numeric user level is stored as text.
        vipLevel = user.getVip() == null ? "0" : user.getVip().getLevel();
        level = String.valueOf(user.getLevel());
        // The purchase result is kept by reference, so later changes to that DataBean show here.
        data = dataBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCid() {
        // Also covers setCid(null) and a cid that was never set.
        return cid == null ? "1" : cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** Gifts in one send (x10 ...), at least 1. */
    public int getGiftAmount() {
        // Zero or negative reads as 1; for example, setGiftAmount(0) leaves the field at 0 but
        // returns 1 here.
        return giftAmount <= 0 ? 1 : giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    /** The combo count of this send (1 for the first). */
    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public boolean isIs_luck() {
        return is_luck;
    }

    public void setIs_luck(boolean is_luck) {
        this.is_luck = is_luck;
    }

    public boolean isMulti_click() {
        return multi_click;
    }

    public void setMulti_click(boolean multi_click) {
        this.multi_click = multi_click;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getIsUp() {
        return isUp;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /** The receiver's name when the gift went to someone other than the anchor, else null. */
    public String getOtherName() {
        return otherName;
    }

    /**
     * The room id for a gift to the anchor, otherwise the target user's uid.
     */
    public String getOtherUid() {
        return otherUid;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public void setGrab_shell_price(String grab_shell_price) {
        this.grab_shell_price = grab_shell_price;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The server's result of one purchase: the gift id, medals won, an announcement, the lucky
     * multiplier (empty or "0" for none), the coins left, a message to show, and the shells the
     * anchor got when it differs from price times count.
     */
    public static class DataBean {
        /**
         * Starts as an empty string rather than null, so a result whose grabid was never set reads
         * as empty.
         */
        private String grabid = "";
        private String medals;
        private String announce;
        private String mutil;
        private String remainCoins;
        private String showMsg;
        private String chargeAssign;
        private int number_remain;

        public String getGrabid() {
            return grabid;
        }

        public void setGrabid(String grabid) {
            this.grabid = grabid;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getAnnounce() {
            return announce;
        }

        public void setAnnounce(String announce) {
            this.announce = announce;
        }

        public String getMutil() {
            return mutil;
        }

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public String getChargeAssign() {
            return chargeAssign;
        }

        public void setChargeAssign(String chargeAssign) {
            this.chargeAssign = chargeAssign;
        }

        public int getNumber_remain() {
            return number_remain;
        }

        public void setNumber_remain(int number_remain) {
            this.number_remain = number_remain;
        }
    }
}
