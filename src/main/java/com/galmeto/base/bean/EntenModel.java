/*
 * Holds a flat set of flags, strings, counters and two lists, plus a nested AnchorGuardBean,
 * behind plain getters and setters. No method computes or checks anything. Each setter stores its
 * argument as given, and each getter returns the stored value or reference, so the list getters
 * hand out the live list and a caller's edits change the model. With no explicit constructor, a
 * new instance has booleans false, numbers 0 and references null until they are set. The whole
 * object graph is written through Java serialization.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so serialization computes one from
 * the class shape. Adding, removing or retyping any non-transient field changes that value, and
 * bytes serialized before the change then fail to read with InvalidClassException.
 */
public class EntenModel implements Serializable {

    private long uidWatchMin;
    private String sixrank;
    private boolean ismanager;
    private boolean followed;
    private String adorable;
    private AnchorGuardBean anchorGuard;
    /**
     * Serializing this model also serializes this list and each element in it. Any RedpacketModel
     * held here must therefore be serializable, or writing the model fails with
     * NotSerializableException.
     */
    private ArrayList<RedpacketModel> redpacketqueue;
    private String onimg;
    private boolean isMember;
    private long expireDoubleLevel ;
    /**
     * Declared as List rather than ArrayList, so whether serialization succeeds depends on the
     * List implementation a caller passes to setSteamurl.
     */
    private List<String> steamurl;
    private boolean isOnPKing;
    private boolean isOnPunishment;
    private String showGrowfund;
    private String showNewAdorable;
    private boolean isnowords;
    private String wapurl;
    private String isNewAdorable;
    private long giftValue;
    private String groupFundUrl;
    private String freeGift;
    private String firstRechargeUrl;
    private String vipLevel;
    private boolean isPlayUpAnimation;
    private String gifShellValue;
    private int guidanceGrabNumber;

    /**
     * Boolean fields named with an is prefix get accessors with the prefix dropped, for example
     * isPlayUpAnimation and setPlayUpAnimation. The same pattern holds for isOnPunishment,
     * isOnPKing and isMember, so field names and property names differ for these.
     */
    public boolean isPlayUpAnimation() {
        return isPlayUpAnimation;
    }

    public void setPlayUpAnimation(boolean playUpAnimation) {
        isPlayUpAnimation = playUpAnimation;
    }

    public int getGuidanceGrabNumber() {
        return guidanceGrabNumber;
    }

    public void setGuidanceGrabNumber(int guidanceGrabNumber) {
        this.guidanceGrabNumber = guidanceGrabNumber;
    }

    public boolean isOnPunishment() {
        return isOnPunishment;
    }

    public void setOnPunishment(boolean onPunishment) {
        isOnPunishment = onPunishment;
    }

    public String getIsNewAdorable() {
        return isNewAdorable;
    }

    public void setIsNewAdorable(String isNewAdorable) {
        this.isNewAdorable = isNewAdorable;
    }

    public boolean isOnPKing() {
        return isOnPKing;
    }

    public void setOnPKing(boolean onPKing) {
        isOnPKing = onPKing;
    }

    public String getGroupFundUrl() {
        return groupFundUrl;
    }

    public void setGroupFundUrl(String groupFundUrl) {
        this.groupFundUrl = groupFundUrl;
    }

    public String getFirstRechargeUrl() {
        return firstRechargeUrl;
    }

    public void setFirstRechargeUrl(String firstRechargeUrl) {
        this.firstRechargeUrl = firstRechargeUrl;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public void setShowGrowfund(String showGrowfund) {
        this.showGrowfund = showGrowfund;
    }

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public void setShowNewAdorable(String showNewAdorable) {
        this.showNewAdorable = showNewAdorable;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public long getUidWatchMin() {
        return uidWatchMin;
    }

    public void setUidWatchMin(long uidWatchMin) {
        this.uidWatchMin = uidWatchMin;
    }

    public String getSixrank() {
        return sixrank;
    }

    public void setSixrank(String sixrank) {
        this.sixrank = sixrank;
    }

    /**
     * isIsnowords and getIsnowords both read the same isnowords field, so they always agree, and
     * only setIsnowords changes the value.
     */
    public boolean isIsnowords() {
        return isnowords;
    }

    public String getGifShellValue() {
        return gifShellValue;
    }

    public void setGifShellValue(String gifShellValue) {
        this.gifShellValue = gifShellValue;
    }

    public boolean getIsnowords() {
        return isnowords;
    }

    public void setIsnowords(boolean isnowords) {
        this.isnowords = isnowords;
    }

    public String getFreeGift() {
        return freeGift;
    }

    public void setFreeGift(String freeGift) {
        this.freeGift = freeGift;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public long getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(long giftValue) {
        this.giftValue = giftValue;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public void setExpireDoubleLevel(long expireDoubleLevel) {
        this.expireDoubleLevel = expireDoubleLevel;
    }

    public String getOnimg() {
        return onimg;
    }

    public void setOnimg(String onimg) {
        this.onimg = onimg;
    }

    public AnchorGuardBean getAnchorGuard() {
        return anchorGuard;
    }

    public void setAnchorGuard(AnchorGuardBean anchorGuard) {
        this.anchorGuard = anchorGuard;
    }

    /**
     * Returns the stored ArrayList itself, not a copy. It is null until setRedpacketqueue is
     * called, so callers must check before iterating.
     */
    public ArrayList<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public void setRedpacketqueue(ArrayList<RedpacketModel> redpacketqueue) {
        this.redpacketqueue = redpacketqueue;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    /**
     * As a static nested class it holds no hidden reference to an EntenModel. Serializing it
     * writes only its four strings, and it must stay Serializable because serializing the outer
     * model walks into anchorGuard.
     */
    public static class AnchorGuardBean implements Serializable {

        private String anchor;
        private String guardPage;
        private String guardETS;
        private String tag;

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public String getGuardPage() {
            return guardPage;
        }

        public void setGuardPage(String guardPage) {
            this.guardPage = guardPage;
        }

        public String getGuardETS() {
            return guardETS;
        }

        public void setGuardETS(String guardETS) {
            this.guardETS = guardETS;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
