/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/** Group details for a client's logged-in user. */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt(TIMManager.getInstance());

    private final TIMManager client;

    private TIMGroupManagerExt(TIMManager client) {
        this.client = client;
    }

    /** For the app's client, TIMManager.getInstance(). */
    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    /** Stand-in addition: for another client (LocalIMServer.newClient()). */
    public static TIMGroupManagerExt forClient(TIMManager client) {
        return client == TIMManager.getInstance() ? instance : new TIMGroupManagerExt(client);
    }

    /**
     * One result per id, in order; a missing group gives result code 10010 and empty details.
     * Errors: 6013 not initialised, 6014 not logged in.
     */
    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        if (!client.isInited()) {
            fail(callBack, LocalIMServer.ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (client.getLoginUser() == null) {
            fail(callBack, LocalIMServer.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        final List<TIMGroupDetailInfoResult> results = new ArrayList<>();
        if (groupIds != null) {
            for (String groupId : groupIds) {
                TIMGroupDetailInfoResult result = new TIMGroupDetailInfoResult();
                LocalIMServer.GroupInfo info = LocalIMServer.getGroupInfo(groupId);
                if (info == null) {
                    result.groupId = groupId == null ? "" : groupId;
                    result.resultCode = LocalIMServer.ERR_GROUP_NOT_FOUND;
                    result.resultInfo = "group not found";
                } else {
                    result.groupId = info.getGroupId();
                    result.groupName = info.getGroupName();
                    result.groupType = info.getGroupType();
                    result.groupOwner = info.getOwner();
                    result.memberNum = info.getMembers().size();
                    result.createTime = info.getCreateTime();
                }
                results.add(result);
            }
        }
        if (callBack != null) {
            LocalIMServer.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(results);
                }
            });
        }
    }

    private static void fail(final TIMValueCallBack<?> callBack, final int code, final String desc) {
        if (callBack != null) {
            LocalIMServer.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(code, desc);
                }
            });
        }
    }
}
