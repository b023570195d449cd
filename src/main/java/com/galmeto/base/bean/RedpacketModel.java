package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A red packet in a room: its password (flag, what a grab sends), when it opens (endTS, epoch
 * seconds), the room (auid), who sent it, and its coins and parts.
 */
public class RedpacketModel implements Serializable {
    public String flag;
    public String auid;
    public String endTS;
    public String uid;
    public String nickname;
    public String avatar;
    public String coin;
    public String count;
}
