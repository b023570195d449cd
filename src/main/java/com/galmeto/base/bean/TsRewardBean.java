package com.galmeto.base.bean;

/**
 * A win in one of the "天X赏" draws (tsBingo notice): the winner, the draw's name, the coins won and
 * the balance the win raised (remain, before the coins are counted down).
 */
public class TsRewardBean {
    private int uid;
    private String username;
    private String tsName;
    private String coin;
    private String remain;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getTsName() {
        return tsName == null ? "" : tsName;
    }

    public String getCoin() {
        return coin == null ? "0" : coin;
    }

    public String getRemain() {
        return remain == null ? "" : remain;
    }
}
