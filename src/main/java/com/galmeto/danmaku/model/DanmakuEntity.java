/*
 * Plain data holder whose fields are public and also reachable through getters and setters, except
 * vipLevel, which has only the field. DanmakuChannel reads nickName, msg and headPic directly.
 */
package com.galmeto.danmaku.model;

import com.galmeto.base.bean.UserInfo;

/**
 * One danmaku: its sender (id, name, avatar, level, noble level) and text; type 0 is the room's own,
 * 1 a broadcast to every room.
 */
public class DanmakuEntity {
    public String userId;
    public String nickName;
    public String headPic;
    public String level;
    public String vipLevel;
    public String msg;
    public int type;

    public DanmakuEntity() {
    }

    /**
     * Copies all seven fields from other; each is a String or an int, so nothing mutable is
     * shared.
     */
    public DanmakuEntity(DanmakuEntity other) {
        userId = other.userId;
        nickName = other.nickName;
        headPic = other.headPic;
        level = other.level;
        vipLevel = other.vipLevel;
        msg = other.msg;
        type = other.type;
    }

    /**
     * Fills this danmaku as sent by user with text msg and type.
     */
    public DanmakuEntity Danmaku(UserInfo user, String msg, int type) {
        // Overwrites every field from user and returns this, so an entity can be filled in one
        // chain such as new DanmakuEntity().Danmaku(user, text, 0).
        userId = user.getUid();
        nickName = user.getNickname();
        headPic = user.getAvatar();
        // The numeric level becomes text (12 gives "12"), and a user whose getVip is null gets vip
        // level "0".
        level = String.valueOf(user.getLevel());
        vipLevel = user.getVip() == null ? "0" : user.getVip().getLevel();
        this.msg = msg;
        this.type = type;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
