/*
 * Implements TCChatRoomMgr.TCChatRoomListener with an empty body for every callback, so a subclass
 * can override only the events it needs.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

public class SimpleChatRoomImpl implements TCChatRoomMgr.TCChatRoomListener {


    @Override
    public void onGroupDeleted(String groupId, String reason) {

    }

    @Override
    public void onJoinError(int errCode, String errDesc, String groupId) {

    }

    @Override
    public void onJoinSuccess(TIMConversation conversation, String groupId) {

    }

    @Override
    public void onGroupCustomInfo(String groupId, String customInfo) {

    }

    /**
     * Room messages are dropped unless a subclass overrides this.
     */
    @Override
    public void onMessage(int code, TIMMessage msg) {
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onUserMessage(int code, String joinIdentifier, TIMUserProfile timUserProfile, String msgId) {

    }
}
