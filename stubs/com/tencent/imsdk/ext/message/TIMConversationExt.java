/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** Read marks, unread count and history of one conversation; hands on to TIMConversation. */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Sets the read mark at msg, or at the newest message when msg is null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack callBack) {
        conversation.setReadMessage(msg, callBack);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public TIMMessage getLastMsg() {
        return conversation.getLastMsg();
    }

    /** Up to count messages older than lastMsg (newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(count, lastMsg, callBack);
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getLocalMessage(count, lastMsg, callBack);
    }

    public void deleteLocalMessage(TIMCallBack callBack) {
        conversation.deleteLocalMessage(callBack);
    }
}
