/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

/** One friend of the logged-in user. */
public class TIMFriend {
    private final String identifier;
    private final String friendGroup;
    private final TIMUserProfile profile;

    /** Made by TIMFriendshipManager. */
    public TIMFriend(String identifier, String friendGroup, TIMUserProfile profile) {
        this.identifier = identifier;
        this.friendGroup = friendGroup == null ? "" : friendGroup;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getFriendGroup() {
        return friendGroup;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
