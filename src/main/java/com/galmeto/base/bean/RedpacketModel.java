package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A red packet in a room: its password (flag, what a grab sends), when it opens (endTS, epoch
 * seconds), and who sent it.
 */
public class RedpacketModel implements Serializable {
    public String flag;
    public String endTS;
    public String uid;
    public String nickname;
    public String avatar;
    public String coin;
    public String count;
}
