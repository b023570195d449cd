package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * What opening a room red packet gave: the coins won (coin) and the balance after it.
 */
public class RoomRedpackOpenResult implements Serializable {
    public String coin = "0";
    public String remainCoins;

    public String getCoin() {
        return coin;
    }
}
