/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/**
 * A group notice, made only by LocalIMServer: the group was deleted, or the server posted custom
 * data to it. It arrives in the System conversation.
 */
public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final TIMGroupSystemElemType subtype;
    private final String opUser;
    private final byte[] userData;

    TIMGroupSystemElem(String groupId, TIMGroupSystemElemType subtype, String opUser, byte[] userData) {
        type = TIMElemType.GroupSystem;
        this.groupId = groupId;
        this.subtype = subtype;
        this.opUser = opUser == null ? "" : opUser;
        this.userData = userData == null ? new byte[0] : userData;
    }

    public String getGroupId() {
        return groupId;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    /** Who caused the notice (the deleting user; LocalIMServer.ADMIN for server posts). */
    public String getOpUser() {
        return opUser;
    }

    public byte[] getUserData() {
        return userData;
    }
}
