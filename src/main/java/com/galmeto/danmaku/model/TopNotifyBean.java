package com.galmeto.danmaku.model;

/**
 * A top notification: its text and type (1 big gift, 2 lucky win, 3 and 5 catches, 6 treasure reward),
 * which picks its background.
 */
public class TopNotifyBean {
    private CharSequence msg;
    private int type;

    public CharSequence getMsg() {
        return msg;
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
