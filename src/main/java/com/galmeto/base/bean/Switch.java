package com.galmeto.base.bean;

/**
 * A server switch (for instance whether the room's socket channel is used).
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
