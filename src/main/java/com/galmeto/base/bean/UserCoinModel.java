package com.galmeto.base.bean;

/**
 * The user's coin balance.
 */
public class UserCoinModel {
    private String coin_remain;

    public String getCoin_remain() {
        return coin_remain;
    }
}
