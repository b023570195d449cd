package com.galmeto.live.room.listener;

import android.widget.Chronometer;

import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;

/**
 * What the anchor room fragment asks of the anchor room activity.
 */
public interface LiverActivityInterface {
    void endPK();

    void onElapsedUpdate(long elapsedSecs);

    void onServicePkEnd(ServicePkEndBean pkEndInfo);

    /** Invites an anchor to a PK. */
    void sendPKRequest(PKLiveAnchorBean model);

    void showCloseButton();

    void hideCloseButton();

    void onLinkResumed();

    void exitLive(boolean releaseNow);

    void onLiveEnded(String des, EndLiveModel endModel, Chronometer chronometer);

    void onLiveInfo(LiveModel liveModel);

    void onLiveInfoUpdated(LiveModel liveModel);

    TCChatRoomMgr getChatRoomMgr();

    boolean isSecret();

    void onStreamError();

    void onChatMessage(IMMessage message);

    void onGroupMessage(IMMessage message, String fromGroupId);

    void onBigGroupMessage(IMMessage message, String fromGroupId);

    /** Switches between the front and the back camera. */
    void showLoadingView();

    void setMirrorEnabled(boolean enabled);

    /** Mutes (true) or unmutes the microphone. */
    void setMicEnabled(boolean enabled);

    /** Opens the beauty panel. */
    void onLinkStart();

    void onLinkPause();

    void onLinkShow();

    void onLinkHide();

    void onBeautyClose();
}
