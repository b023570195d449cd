/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One IM client: set-up, login, message listeners and conversations. getInstance() is the app's
 * client; LocalIMServer.newClient() makes more, so that a test can act as other users in this
 * process (one logged-in user per client).
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    boolean inited;
    TIMSdkConfig sdkConfig;
    TIMUserConfig userConfig;
    /** Identifier of the logged-in user, or null. */
    String loginUser;
    final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    final List<TIMMessageUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /** Returns 0. Until it is called, login and every other call fail with 6013. */
    public int init(Context context, TIMSdkConfig config) {
        synchronized (LocalIMServer.LOCK) {
            inited = true;
            sdkConfig = config;
        }
        return 0;
    }

    public boolean isInited() {
        return inited;
    }

    /** Logs out without callbacks and forgets the user config and the message listeners. */
    public int unInit() {
        synchronized (LocalIMServer.LOCK) {
            LocalIMServer.signOff(this);
            inited = false;
            userConfig = null;
            messageListeners.clear();
            updateListeners.clear();
        }
        return 0;
    }

    public TIMManager setUserConfig(TIMUserConfig userConfig) {
        this.userConfig = userConfig;
        return this;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * Logs in with a user signature from LocalIMServer.genUserSig(identifier). Errors: 6013 not
     * initialised, 70003 wrong signature, 70001 expired signature. A client of the same user that is
     * logged in elsewhere is sent offline (its onForceOffline).
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        LocalIMServer.login(this, identifier, userSig, callBack);
    }

    public void logout(TIMCallBack callBack) {
        LocalIMServer.logout(this, callBack);
    }

    /** Identifier of the logged-in user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The conversation of the logged-in user with this peer (a user or a group id). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, type, peer);
    }

    /** Adds a listener of incoming messages; adding one twice keeps one. */
    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener listener) {
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /** Conversations of the logged-in user that hold messages, newest first (none when logged out). */
    public List<TIMConversation> getConversationList() {
        return LocalIMServer.conversationList(this);
    }

    /** Removes the conversation from the list; its messages stay and it comes back with the next one. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return LocalIMServer.deleteConversation(this, type, peer, false);
    }

    /** Removes the conversation and its messages. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return LocalIMServer.deleteConversation(this, type, peer, true);
    }
}
