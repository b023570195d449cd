/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import java.util.List;

/**
 * One conversation (C2C with a user, a group, or the System conversation of group notices) of the
 * user logged in on the client (TIMManager) it came from. Two conversations are equal when type
 * and peer are.
 */
public class TIMConversation {
    final TIMManager client;
    final TIMConversationType type;
    final String peer;

    TIMConversation(TIMManager client, TIMConversationType type, String peer) {
        this.client = client;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's identifier (C2C) or the group id (Group). */
    public String getPeer() {
        return peer;
    }

    /**
     * Sends the message as the logged-in user. A C2C message reaches the peer, a group message every
     * other member of the group (the sender must be a member). On success the message has its id,
     * sender and time set.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        LocalIMServer.send(this, msg, callBack);
    }

    /** Messages from others after the read mark. */
    public long getUnreadMessageNum() {
        return LocalIMServer.unreadCount(this);
    }

    /** Sets the read mark at msg, or at the newest message when msg is null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack callBack) {
        LocalIMServer.setReadMessage(this, msg, callBack);
    }

    /** The newest message, or null. */
    public TIMMessage getLastMsg() {
        return LocalIMServer.lastMessage(this);
    }

    /**
     * Up to count messages older than lastMsg (the newest ones when lastMsg is null), newest first.
     * Live-room groups (AVChatRoom, BChatRoom) keep no history.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        LocalIMServer.history(this, count, lastMsg, callBack);
    }

    /** The same as getMessage: local and server history are one here. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        LocalIMServer.history(this, count, lastMsg, callBack);
    }

    /** Deletes every message of this conversation; the conversation stays. */
    public void deleteLocalMessage(TIMCallBack callBack) {
        LocalIMServer.deleteMessages(this, callBack);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TIMConversation)) {
            return false;
        }
        TIMConversation other = (TIMConversation) o;
        return type == other.type && (peer == null ? other.peer == null : peer.equals(other.peer));
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + (peer == null ? 0 : peer.hashCode());
    }
}
