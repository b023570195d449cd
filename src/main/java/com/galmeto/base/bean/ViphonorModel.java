package com.galmeto.base.bean;

/**
 * The user's VIP member and noble standing, as the VIP/noble page loads it.
 */
public class ViphonorModel {
    private boolean isMember;
    /** noble level, "0" for none */
    private String vipLevel;

    public boolean isMember() {
        return isMember;
    }

    public String getVipLevel() {
        return vipLevel;
    }
}
