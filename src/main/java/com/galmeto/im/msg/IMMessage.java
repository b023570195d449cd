package com.galmeto.im.msg;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * One IM message of the app: wraps a TIMMessage and the typed fields of its first element.
 * A received message is made with the TIMMessage constructor and then parseFrom; an outgoing one
 * with the no-argument constructor (a new, empty TIMMessage) and then buildTimMsg.
 */
public abstract class IMMessage<T extends TIMElem> {

    protected TIMMessage timMessage;
    protected T timElem;

    public IMMessage() {
        this.timMessage = new TIMMessage();
    }

    public IMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /**
     * Reads element 0 into timElem and the subclass fields. A message without elements is
     * returned unparsed.
     */
    @SuppressWarnings("unchecked")
    public IMMessage<T> parseFrom() {
        if (timMessage != null && timMessage.getElementCount() > 0) {
            timElem = (T) timMessage.getElement(0);
            parseIMMessage(timElem);
        }
        return this;
    }

    protected abstract void parseIMMessage(T timElem);

    public abstract void save();

    /**
     * Preview text of the message in the conversation list.
     */
    public abstract String getConvShowContent();

    /**
     * The TIMMessage to send, with this message's element added.
     */
    public abstract TIMMessage buildTimMsg();

    /**
     * C2C, Group or System; Invalid for a message that belongs to no conversation yet (not sent).
     */
    public TIMConversationType getConvType() {
        TIMConversation conversation = timMessage.getConversation();
        return conversation == null ? TIMConversationType.Invalid : conversation.getType();
    }

    /**
     * Type of the message's (first) element; Invalid for a message without one.
     */
    public TIMElemType getMsgType() {
        if (timElem != null) {
            return timElem.getType();
        }
        TIMElem first = timMessage.getElement(0);
        return first == null ? TIMElemType.Invalid : first.getType();
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public T getTimElem() {
        return timElem;
    }

    /**
     * Identifier of the sender; empty for a message not yet sent.
     */
    public String getSender() {
        return timMessage.getSender();
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        timMessage.getSenderProfile(callBack);
    }

    /**
     * Whether the current user sent it.
     */
    public boolean isSelf() {
        return timMessage.isSelf();
    }

    /**
     * Deletes the message from its local conversation; false when it was not stored there.
     */
    public boolean remove() {
        return timMessage.remove();
    }
}
