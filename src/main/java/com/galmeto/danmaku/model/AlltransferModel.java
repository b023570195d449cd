package com.galmeto.danmaku.model;

import com.galmeto.base.bean.LiveModel;

/**
 * A transfer (portal) or red-packet banner broadcast to every room: its sender, its text (contents) and
 * the room a tap leads to.
 */
public class AlltransferModel extends AllDanmuModel {
    private LiveModel liveRoom;

    public LiveModel getLiveRoom() {
        return liveRoom;
    }
}
