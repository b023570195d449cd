package com.galmeto.danmaku.model;

/**
 * One top notification: its text (plain or with highlights) and its kind, which picks the
 * background (1 big gift, 2/3/5 lucky gift or catch, 6 a draw's win).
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
