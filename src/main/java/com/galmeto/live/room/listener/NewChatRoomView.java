package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;

import java.util.List;

/**
 * What the room presenter and the room view model tell the room screen: the player's and pusher's
 * events, the link-mic's steps and the loaded room list.
 */
public interface NewChatRoomView {
    void onLinkMicPushStarted();

    void onLinkMicPlayStopped();

    void onLinkMicPushStopped();

    /** A viewer asks the anchor for a link-mic. */
    void onLinkMicRequest(String requesterId);

    /** The anchor accepted the viewer's request. */
    void onLinkMicAccepted();

    /** The anchor refused; reason is the JSON the anchor sent ({"reason": ...}). */
    void onLinkMicRefused(String reason);

    /** The linked viewer's stream is ready. */
    void showLinkMicNotice(String userId);

    void onLinkMicStopped();

    void onLeaveRoom();

    void onPushDisconnected();

    void showMessage(String message);

    void onPlayDisconnected();

    void onPlayBegin();

    void onPlayEnd();

    void onVideoSizeChanged(int width, int height);

    void onLinkMicPlayError();

    /** A page of lives has loaded: actionType and liveModel are handed back from the request. */
    void onLiveRoomsLoaded(List<LiveModel> rooms, int actionType, LiveModel liveModel);
}
