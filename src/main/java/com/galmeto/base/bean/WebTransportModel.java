package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * What `/web/web` shows ("web_url_model"): the page, its title, the anchor it concerns, and whether it
 * is a recharge page, which the router counts.
 */
public class WebTransportModel implements Serializable {
    /** The recharge pages that the statistics tell apart. */
    public enum RechargeType {
        COIN("coin"), VIP("vip"), NOBLE("noble");

        private final String type;

        RechargeType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private String url;
    private String title;
    private String auid;
    private boolean isRecharge;
    private RechargeType rechargeType = RechargeType.COIN;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public void setRecharge(boolean recharge) {
        isRecharge = recharge;
    }

    public RechargeType getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(RechargeType rechargeType) {
        this.rechargeType = rechargeType;
    }
}
