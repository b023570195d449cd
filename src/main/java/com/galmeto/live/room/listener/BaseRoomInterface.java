package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;

/**
 * What a room fragment asks of the room activity that hosts it (viewer or anchor).
 */
public interface BaseRoomInterface {
    /** Leaves the room (needAlert true: at once, without asking). */
    void exitRoom(boolean needAlert);

    /** Stops the room's stream (a ban or a kick). */
    void stopPlay();

    /** A PK started in the room: the viewer plays the PK stream. */
    void startPkPlay(long timeout);

    /** The PK round ended and its punishment time runs. */
    void onPkTimeout(ServicePkEndBean bean);

    /** Goes to another room. */
    void switchToRoom(LiveModel model);

    /** Goes to the PK opponent's room. */
    void enterPeerRoom(LiveModel model);

    /** The PK overlay closed. */
    void onPkClosed();

    TCChatRoomMgr getChatRoomMgr();

    /** Whether the room is a private (password) room, where a transfer cannot be sent. */
    boolean getMessageConfig();
}
