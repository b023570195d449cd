package com.galmeto.base.bean;

/**
 * The prices of a danmaku and a transfer (portal) message, and how many of each the user may send free.
 */
public class UsepropConfigModel {
    private String barrage;
    private String transfer;
    private FreeTimesBean freeTimes;

    public String getBarrage() {
        return barrage;
    }

    public String getTransfer() {
        return transfer;
    }

    public FreeTimesBean getFreeTimes() {
        return freeTimes;
    }

    public static class FreeTimesBean {
        private String barrage;
        private String transfer;

        public String getBarrage() {
            return barrage;
        }

        public String getTransfer() {
            return transfer;
        }
    }
}
