/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.ext.group;

/** Details of one group as the server holds them. */
public class TIMGroupDetailInfo {
    String groupId = "";
    String groupName = "";
    String groupType = "";
    String groupOwner = "";
    long memberNum;
    long createTime;

    TIMGroupDetailInfo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** Seconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }
}
