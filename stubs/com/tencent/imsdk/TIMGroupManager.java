/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/**
 * Groups of the logged-in user: create, join, quit, delete. Group types: "Private", "Public",
 * "ChatRoom", "AVChatRoom" (live room), "BChatRoom" (broadcast). Errors: 6013 not initialised,
 * 6014 not logged in, 10010 no such group, 10007 not a member (quit) or not the owner (delete),
 * 10025 / 10021 group id already used by this user / by another user.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager(TIMManager.getInstance());

    private final TIMManager client;

    private TIMGroupManager(TIMManager client) {
        this.client = client;
    }

    /** The group manager of the app's client, TIMManager.getInstance(). */
    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Stand-in addition: the group manager of another client (LocalIMServer.newClient()). */
    public static TIMGroupManager forClient(TIMManager client) {
        return client == TIMManager.getInstance() ? instance : new TIMGroupManager(client);
    }

    /** Creates the group with the caller as owner and first member; the value is the group id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callBack) {
        LocalIMServer.createGroup(client, param, callBack);
    }

    /** Joins the group at once (no approval step in this replacement); joining twice succeeds. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        LocalIMServer.joinGroup(client, groupId, callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        LocalIMServer.quitGroup(client, groupId, callBack);
    }

    /**
     * Deletes the group (owner only); every other member gets a TIMGroupSystemElem of type
     * TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE.
     */
    public void deleteGroup(String groupId, TIMCallBack callBack) {
        LocalIMServer.deleteGroup(client, groupId, callBack);
    }

    /** What createGroup makes: type, name and, optionally, the group id (else one is made up). */
    public static class CreateGroupParam {
        private final String groupType;
        private final String groupName;
        private String groupId;

        public CreateGroupParam(String groupType, String groupName) {
            this.groupType = groupType;
            this.groupName = groupName;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
