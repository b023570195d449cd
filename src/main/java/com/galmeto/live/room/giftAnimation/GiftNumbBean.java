package com.galmeto.live.room.giftAnimation;

/**
 * A combo number to show and how: scrollType 1 rolls the digits, 0 snaps to them and pulses.
 */
public class GiftNumbBean {
    private final int number;
    private final int scrollType;

    public GiftNumbBean(int number, int scrollType) {
        this.number = number;
        this.scrollType = scrollType;
    }

    public int getNumber() {
        return number;
    }

    public int getScrollType() {
        return scrollType;
    }
}
