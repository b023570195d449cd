package com.galmeto.base.bean;

/**
 * A feature switch the server turns on or off.
 */
public class Switch {
    private boolean switchs;

    public boolean isSwitchs() {
        return switchs;
    }

    public void setSwitchs(boolean switchs) {
        this.switchs = switchs;
    }
}
