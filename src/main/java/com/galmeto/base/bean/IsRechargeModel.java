package com.galmeto.base.bean;

/**
 * Whether the user has ever recharged.
 */
public class IsRechargeModel {
    private boolean isRecharge;

    public boolean isRecharge() {
        return isRecharge;
    }

    public void setRecharge(boolean recharge) {
        isRecharge = recharge;
    }
}
