package com.galmeto.base.msg;

/**
 * Outcome of making sure a C2C peer is a friend before a message goes to them.
 */
public interface AddFriendListener {

    /**
     * The peer already was a friend or has been added.
     */
    void onAddSuccess();

    void onAddFail(int code, String desc);
}
