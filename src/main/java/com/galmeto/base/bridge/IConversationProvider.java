package com.galmeto.base.bridge;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The conversation list, found through ARouter at /message/conversation_fragment: the list fragment for
 * a live room (its anchor first), a refresh of the unread state, and the listener told whether there is
 * something unread.
 */
public interface IConversationProvider extends IProvider {
    Fragment requestConverListFragment(String roomId);

    void refreshMessage();

    void setMessageListener(ShowMessageInterface listener);
}
