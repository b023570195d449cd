package com.galmeto.danmaku.model;

import com.galmeto.base.bean.LiveModel;

/**
 * A transfer (portal) or red-packet banner broadcast to every room: its sender, its text (contents) and
 * the room a tap leads to.
 */
public class AlltransferModel {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String contents;
    private LiveModel liveRoom;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getContents() {
        return contents;
    }

    public LiveModel getLiveRoom() {
        return liveRoom;
    }
}
