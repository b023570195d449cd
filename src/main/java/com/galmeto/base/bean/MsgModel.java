package com.galmeto.base.bean;

/**
 * The "msg" JSON of a live-room chat line: the sender's level and badges, the text, and for
 * whispers and @-mentions the target. Written by MessageSender and the room's own echo lines,
 * read back by the chat list through JsonUtil.
 */
public class MsgModel {
    public String level;
    public String vipLevel;
    public String normal_Msg;
    public String nickName;
    public String uid;
    /** VIP badge image */
    public String vip_2;
    /** medal image in use */
    public String onuse_2;
    /** "true" for an adorable (cute-number) account */
    public String adorable;
    public String guardName;
    public boolean isMember;
    /** "1" whisper, "0" public */
    public String whisper_cmd;
    public String whisperToId;
    public String sendToName;
    public String atString;
    public String giftName;
    public String giftUrl;
    public String diceNum;
    /** "是超管" when the line is about a super manager */
    public String isManagerStr;

    public MsgModel() {
    }

    /**
     * A line with only the sender's level and the text (leave notices).
     */
    public MsgModel(String level, String normal_Msg) {
        this.level = level;
        this.normal_Msg = normal_Msg;
    }

    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfo userInfo, String uid,
                    String vip_2, String onuse_2, String adorable, String guardName) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = normal_Msg;
        this.nickName = userInfo == null ? null : userInfo.getNickname();
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.guardName = guardName;
    }

    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfo userInfo, String uid,
                    String vip_2, String onuse_2, String adorable, String guardName, boolean isMember) {
        this(level, vipLevel, normal_Msg, userInfo, uid, vip_2, onuse_2, adorable, guardName);
        this.isMember = isMember;
    }

    /**
     * A chat line to someone: whisper_cmd "1" for a whisper, whisperToId and sendToName its target,
     * atString the @-mentioned name.
     */
    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfo userInfo, String uid,
                    String vip_2, String onuse_2, String adorable, String guardName,
                    String whisper_cmd, String whisperToId, String sendToName, String atString,
                    boolean isMember) {
        this(level, vipLevel, normal_Msg, userInfo, uid, vip_2, onuse_2, adorable, guardName, isMember);
        this.whisper_cmd = whisper_cmd;
        this.whisperToId = whisperToId;
        this.sendToName = sendToName;
        this.atString = atString;
    }

    /**
     * Fills a line built with the no-argument constructor (enter, follow, share notices).
     */
    public void MsgMode(String level, String normal_Msg, String nickName, String uid, String vip_2,
                        String onuse_2, String adorable, String sendToName, String guardName) {
        this.level = level;
        this.normal_Msg = normal_Msg;
        this.nickName = nickName;
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.sendToName = sendToName;
        this.guardName = guardName;
    }

    public void MsgMode(String level, String normal_Msg, String nickName, String uid, String vip_2,
                        String onuse_2, String adorable, String sendToName, String guardName,
                        boolean isMember) {
        MsgMode(level, normal_Msg, nickName, uid, vip_2, onuse_2, adorable, sendToName, guardName);
        this.isMember = isMember;
    }

    public String getAtString() {
        return atString;
    }

    public String getWhisperToId() {
        return whisperToId;
    }
}
