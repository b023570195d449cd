package com.galmeto.base.bean;

/**
 * The PK a room is in: when the current phase ends (timeout, server epoch seconds), both sides'
 * scores as seen from this room, the opponent's room, whether the punishment phase runs and who
 * won (suid).
 */
public class PKValueBean {
    private long timeout;
    private PKUidDataBean thisUidData;
    private PKUidDataBean otherUidData;
    private LiveModel otherUidLiveRoom;
    private boolean onPunishment;
    private String suid;

    public long getTimeout() {
        return timeout;
    }

    public PKUidDataBean getThisUidData() {
        return thisUidData;
    }

    public PKUidDataBean getOtherUidData() {
        return otherUidData;
    }

    public LiveModel getOtherUidLiveRoom() {
        return otherUidLiveRoom;
    }

    public boolean isOnPunishment() {
        return onPunishment;
    }

    public String getSuid() {
        return suid;
    }
}
