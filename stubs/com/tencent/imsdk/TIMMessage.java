/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements in order, and once sent or received, its sender, id, time and
 * conversation. Every receiving account gets its own copy.
 */
public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String msgId = "";
    String sender = "";
    /** The account whose copy this is; null until sent or received. */
    String owner;
    /** Seconds since the epoch; the creation time until it is sent. */
    long timestamp = System.currentTimeMillis() / 1000;
    /** Place in the owner's conversation; 0 when not stored there. */
    long seq;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversationType convType;
    String convPeer;
    TIMConversation conversation;

    public TIMMessage() {
    }

    /** Returns 0 when the element was added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** The element at i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The conversation this message belongs to; null for a message not yet sent. */
    public TIMConversation getConversation() {
        return LocalIMServer.conversationOf(this);
    }

    /** Identifier of the sender; empty for a message not yet sent. */
    public String getSender() {
        return sender;
    }

    /** The sender's profile as it is now. */
    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        LocalIMServer.senderProfile(this, callBack);
    }

    /** Whether the owner of this copy sent it (true for a message not yet sent). */
    public boolean isSelf() {
        return owner == null || owner.equals(sender);
    }

    /** Whether the owner has read it (own messages count as read). */
    public boolean isRead() {
        return LocalIMServer.isRead(this);
    }

    /** Deletes this message from its owner's conversation; false when it was not stored there. */
    public boolean remove() {
        return LocalIMServer.removeMessage(this);
    }

    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMMessageStatus status() {
        return status;
    }
}
