/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.friendship;

/** A request to add a friend: who, and the friend group to put them in. */
public class TIMFriendRequest {
    private String identifier;
    private String friendGroup = "";

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup == null ? "" : friendGroup;
    }

    public String getFriendGroup() {
        return friendGroup;
    }
}
