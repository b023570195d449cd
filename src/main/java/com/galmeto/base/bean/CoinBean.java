package com.galmeto.base.bean;

/**
 * The user's balance: coins and silver.
 */
public class CoinBean {
    private String coin;
    private String silver;

    public String getCoin() {
        return coin;
    }

    public String getSilver() {
        return silver;
    }
}
