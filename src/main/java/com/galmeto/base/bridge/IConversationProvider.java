package com.galmeto.base.bridge;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The conversation list, offered by the chat module at `/message/conversation_fragment`.
 */
public interface IConversationProvider extends IProvider {
    /**
     * The conversation list; roomId is the live room it opens in, or null on the main screen.
     */
    Fragment requestConverListFragment(String roomId);

    /** Reads the conversations again. */
    void refreshMessage();

    /** The screen to tell of unread messages, or null to stop telling. */
    void setMessageListener(ShowMessageInterface listener);
}
