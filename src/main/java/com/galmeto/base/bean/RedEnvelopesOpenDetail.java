package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A guild red envelope as the asking user sees it once opened (`q100/getGroupRedList`): who sent it,
 * what it held, what this user got (0 when nothing) and who took the shares so far.
 */
public class RedEnvelopesOpenDetail {
    public String redId;
    public String sender_id;
    public String sender_nickname;
    public String sender_avatar;
    public String sendWord;
    public long totalMoney;
    public int totalNum;
    public int getNum;
    public long myMoney;
    /** RedEnvelopesMessage.Status: 0 new, 1 opened, 2 all taken, 3 expired */
    public int status;
    public List<Receiver> list = new ArrayList<>();

    public static class Receiver {
        public String uid;
        public String nickname;
        public String avatar;
        public long money;
        /** "HH:mm" */
        public String time;
    }
}
