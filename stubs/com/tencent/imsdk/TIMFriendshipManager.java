/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.HashMap;
import java.util.List;

/**
 * Profiles and friends of the logged-in user. Errors: 6013 not initialised, 6014 not logged in,
 * 6017 bad argument (adding oneself or no identifier).
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager(TIMManager.getInstance());

    private final TIMManager client;

    private TIMFriendshipManager(TIMManager client) {
        this.client = client;
    }

    /** The friendship manager of the app's client, TIMManager.getInstance(). */
    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Stand-in addition: the friendship manager of another client (LocalIMServer.newClient()). */
    public static TIMFriendshipManager forClient(TIMManager client) {
        return client == TIMManager.getInstance() ? instance : new TIMFriendshipManager(client);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        LocalIMServer.selfProfile(client, callBack);
    }

    /**
     * Changes the own profile. Keys: "Tag_Profile_IM_Nick" (nick name) and "Tag_Profile_IM_Image"
     * (avatar URL), values Strings; other keys are ignored.
     */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callBack) {
        LocalIMServer.modifySelfProfile(client, profile, callBack);
    }

    /**
     * Profiles of the given users, in the same order. A user the server has never seen gets an
     * empty nick and avatar. forceUpdate changes nothing here: profiles are always current.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                TIMValueCallBack<List<TIMUserProfile>> callBack) {
        LocalIMServer.usersProfile(client, identifiers, callBack);
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> callBack) {
        LocalIMServer.friendList(client, callBack);
    }

    /**
     * Makes the two users friends of each other at once (no confirmation step in this
     * replacement); adding a friend again succeeds.
     */
    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> callBack) {
        LocalIMServer.addFriend(client, request, callBack);
    }
}
