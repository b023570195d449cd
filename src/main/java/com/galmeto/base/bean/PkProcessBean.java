package com.galmeto.base.bean;

/**
 * The pkprocess notice: both sides' scores, as seen from the room that gets it.
 */
public class PkProcessBean {
    private PKValueBean data;

    public PKValueBean getData() {
        return data;
    }
}
