package com.galmeto.base.bean;

/**
 * The isOpenGeneral notice: whether the general (all-room) gift notice is on.
 */
public class OpenGeneralBean {
    private boolean is_open_general;

    public boolean isIs_open_general() {
        return is_open_general;
    }
}
