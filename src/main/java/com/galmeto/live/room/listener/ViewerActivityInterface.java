package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;

/**
 * What the viewer room fragment asks of the viewer room activity.
 */
public interface ViewerActivityInterface {
    /** Loads the room list again and moves off this room (null) or to the given one. */
    void reloadRoomList(LiveModel liveModel);

    void leaveLive();

    void exitRoom(boolean needAlert);

    /** Asks the anchor for a link-mic. */
    void showLinkMacDialog();

    void switchToRoom(LiveModel liveModel);

    void showBackButton();

    void hideBackButton();

    TCChatRoomMgr getChatRoomMgr();

    boolean isSecretRoom();

    void onNewMessage(IMMessage message);

    void onGuildMessage(IMMessage message, String roomId);

    void onGroupSystemMessage(IMMessage message, String roomId);

    void showLinkMacClose();

    void hideLinkMacClose();

    void refreshRoom();

    void startPk(long time);

    void endPk(ServicePkEndBean model);
}
