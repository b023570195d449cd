/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

/** Conversation list and deletion of a client's logged-in user; hands on to TIMManager. */
public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt(TIMManager.getInstance());

    private final TIMManager client;

    private TIMManagerExt(TIMManager client) {
        this.client = client;
    }

    /** For the app's client, TIMManager.getInstance(). */
    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** Stand-in addition: for another client (LocalIMServer.newClient()). */
    public static TIMManagerExt forClient(TIMManager client) {
        return client == TIMManager.getInstance() ? instance : new TIMManagerExt(client);
    }

    /** Conversations that hold messages, newest first; live-room groups keep none. */
    public List<TIMConversation> getConversationList() {
        return client.getConversationList();
    }

    /** Removes the conversation from the list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return client.deleteConversation(type, peer);
    }

    /** Removes the conversation and its messages. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return client.deleteConversationAndLocalMsgs(type, peer);
    }
}
