package com.galmeto.base.bean;

/**
 * Whether the anchor has never been live before (the rules are shown first).
 */
public class FirstLiveBean {
    private boolean is_first_live;

    public boolean isIs_first_live() {
        return is_first_live;
    }

    public void setIs_first_live(boolean is_first_live) {
        this.is_first_live = is_first_live;
    }
}
