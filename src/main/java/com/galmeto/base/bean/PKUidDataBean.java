package com.galmeto.base.bean;

/**
 * The score of one PK side: the anchor (uid), the opponent (other_uid), the shells received
 * (all_shell) and the top contributor (topUid, null when nobody sent a gift).
 */
public class PKUidDataBean {
    private long uid;
    private long other_uid;
    private double all_shell;
    private PKAvatarBean topUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOther_uid() {
        return other_uid;
    }

    public void setOther_uid(long other_uid) {
        this.other_uid = other_uid;
    }

    public double getAll_shell() {
        return all_shell;
    }

    public void setAll_shell(double all_shell) {
        this.all_shell = all_shell;
    }

    public PKAvatarBean getTopUid() {
        return topUid;
    }
}
