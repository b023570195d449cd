/*
 * Mutable holder for one gift-sending action: who receives it, whether it goes to the live host,
 * the chosen gift from GiftModel, counts, an error message and animation data. It only stores
 * values for other code to read.
 */
package com.galmeto.base.bean;

public class SendGiftBean{

    /**
     * Fields are package-private, so classes in this package can read them directly as well as
     * through the accessors.
     */
    String receiveName;
    boolean isSendToLiver;
    GiftModel.GrabsBean grabsBean;
    String receiveId;
    int giftCount;
    /**
     * Starts as "" so reading the message before any error is set does not return null.
     */
    String errorMessage="";
    /**
     * Separate from giftCount; the two are set independently and nothing here keeps them equal.
     */
    int giftNub; //动画中送出个数
    GiftAnimationModel.DataBean dataBean;


    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public boolean isSendToLiver() {
        return isSendToLiver;
    }

    public void setSendToLiver(boolean sendToLiver) {
        isSendToLiver = sendToLiver;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public GiftModel.GrabsBean getGrabsBean() {
        return grabsBean;
    }

    public void setGrabsBean(GiftModel.GrabsBean grabsBean) {
        this.grabsBean = grabsBean;
    }

    public int getGiftNub() {
        return giftNub;
    }

    public void setGiftNub(int giftNub) {
        this.giftNub = giftNub;
    }

    public GiftAnimationModel.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(GiftAnimationModel.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
