/*
 * Creates, joins, quits and deletes chat-room groups through the Tencent IM SDK, and turns
 * incoming group and group-system messages into calls on one registered TCChatRoomListener. A
 * single instance, built when the class loads, holds the shared state: the current conversation,
 * the listener, a retry counter and at most one pending login callback. The counter is used by
 * create failures and also read when a group deletion is reported. registerListener should run
 * first, because every listener call is guarded by a null check, so events that arrive without a
 * listener are dropped or only logged. createGroup and a successful join both replace the stored
 * conversation.
 */
package com.galmeto.im;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 创建聊天室，
 */
public class TCChatRoomMgr implements MessageReceiver.GroupMsgListener, MessageReceiver.GroupSystemMsgListener {
    private static final String logTag = TCChatRoomMgr.class.getSimpleName();

    /**
     * Counts create failures with code 6013 or 10021. Zero means no such failure is pending, and
     * onGroupSystemMessage reads this before reporting who deleted a group.
     */
    private int errorRetryCount = 0;
    /**
     * Built when the class loads, so the constructor's TIMManager calls run at that moment and
     * getInstance never returns null.
     */
    private static TCChatRoomMgr instance = new TCChatRoomMgr();

    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    /**
     * The only receiver of results. registerListener sets and clears it, and both outcomes of
     * deleteGroup clear it.
     */
    private TCChatRoomListener listener;

    /**
     * Login callback of the latest joinGroupIfLoggedIn call that had to log in. A newer call
     * unregisters it before registering its own, so at most one join waits for login.
     */
    private TIMCallBack pendingLoginCallBack;

    /**
     * Set synchronously by createGroup and on a successful join. It is package-private, so code in
     * this package can read it directly as well as through getConversation.
     */
    TIMConversation conversation;
    private TIMManager timManager;

    private TCChatRoomMgr() {
        timManager = TIMManager.getInstance();

        TIMUserConfig userConfig = TIMManager.getInstance().getUserConfig();
        TIMManager.getInstance().setUserConfig(userConfig);
    }


    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Asks the SDK to create a group with the caller's id and reports the outcome only through
     * listener.onError. The conversation is looked up and returned before the create call
     * finishes, so it may refer to a group that does not exist yet.
     */
    public TIMConversation createGroup(String name, String id) {

        LogUtil.d("im log -->createGroup" + name);
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", name);
        param.setGroupId(id);

        conversation = timManager.getConversation(TIMConversationType.Group, id);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The SDK hands the success value back as an Object, and it is cast to String
                // before being passed on.
                String value = (String) o;
                handleCreateSuccess(value);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.d("im log -->createGroup onError" + code + desc);
                // Without a listener no retry happens and the counter is left unchanged.
                if (listener != null) {
                    // Code 6013 triggers IM re-initialisation and a fresh create call. The third
                    // failure in a row resets the counter and reports instead. The counter is
                    // shared with 10021 and cleared on success and on 10025.
                    if (code == 6013) {//群通讯未初始化
                        // Because the counter is shared, two earlier 10021 failures leave it at 2.
                        // A following 6013 then takes it to 3 and is reported without any retry.
                        errorRetryCount++;
                        if (errorRetryCount >= 3) {
                            errorRetryCount = 0;
                            listener.onError(code, desc);
                        } else {
                            //设置初始化false,则自动初始化,重新创建
                            IMManager.getInstance().setInitializing(false);
                            IMManager.getInstance().init(AppCache.getContext());
                            // The retry issues a new asynchronous create and fetches the
                            // conversation again. Its result returns through this same onSuccess
                            // or onError path.
                            createGroup(name, id);
                        }
                    }

                    // A 6013 is reported only when the retries are used up.
                    else if (code == 10021) {
                        // 10021 reaches the listener on every failure, and the counter changes
                        // only afterwards. From 0, three failures take it to 3. The fourth resets
                        // it to 0 and then increments it to 1.
                        if (errorRetryCount >= 3) {
                            errorRetryCount = 0;
                            listener.onError(code, desc);
                        } else {
                            listener.onError(code, desc);
                            LogUtil.e("createGroup onError code == 10021");
                        }
                        errorRetryCount++;
                    } else if (code == 10025) {
                        // the group is already ours: the room goes on as on success, so earlier failures are no longer counted
                        errorRetryCount = 0;
                        listener.onError(code, desc);
                        LogUtil.e("createGroup onError code == 10025");
                    } else {
                        // Any other code is passed straight through and leaves the counter as it
                        // was.
                        listener.onError(code, desc);
                        LogUtil.e("createGroup onError ");
                    }
                } else {
                    LogUtil.e("mTCChatRoomListener ==null");
                }
            }

            private void handleCreateSuccess(String value) {
                LogUtil.d("im log -->createGroup onSuccess" + value);
                errorRetryCount = 0;
                if (listener != null) {
                    // Success is also reported through onError. Code 0 marks it, and the value
                    // passed is the string the create call returned.
                    listener.onError(0, value);
                } else {
                    LogUtil.e("mTCChatRoomListener ==null");
                }
            }
        });
        // Returned at once, before either callback above has run.
        return conversation;
    }

    /**
     * 退出群聊
     *
     * @param groupId
     */
    public void quitGroup(final String groupId) {
        // The result is only logged. The listener and the conversation are left untouched.
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e("------>" + i + "====>" + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.e("------>onSuccess" + groupId);
            }
        });
    }

    /**
     * A null groupId does nothing. The local conversation and its messages are removed before the
     * delete is sent, so they are gone even if the delete fails. Either outcome then drops the
     * listener, so later events go unreported until registerListener runs again.
     */
    public void deleteGroup(final String groupId) {
        if (groupId != null) {
            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
            TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    listener = null;
                }

                @Override
                public void onSuccess() {
                    listener = null;
                }
            });
        }
    }

    public void deleteConversation(final String groupId) {
        // Removes only the local conversation. The group, the listener and the stored conversation
        // are kept.
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, groupId);
    }

    /**
     * Joins at once when logged in. Otherwise, if both a user id and a signature are available, it
     * logs in and joins once login succeeds. If either is missing it does nothing and reports
     * nothing.
     */
    public void joinGroupIfLoggedIn(final String groupId) {
        if (IMManager.getInstance().isLoggedIn()) {
            joinGroup(groupId);
        } else {
            if (!TextUtils.isEmpty(IMManager.userinfoProvider.getUserId()) &&
                    !TextUtils.isEmpty(IMManager.userinfoProvider.getUserSig())) {
                // One-shot callback: on either outcome it unregisters itself. It clears
                // pendingLoginCallBack only if it is still the pending one, so a newer request's
                // callback is kept.
                TIMCallBack callBack = new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        IMManager.getInstance().registerCallBack(this, false);
                        if (pendingLoginCallBack == this) {
                            pendingLoginCallBack = null;
                        }
                    }

                    @Override
                    public void onSuccess() {
                        IMManager.getInstance().registerCallBack(this, false);
                        if (pendingLoginCallBack == this) {
                            pendingLoginCallBack = null;
                        }
                        joinGroup(groupId);
                    }
                };
                // Drops the previous waiting callback, so only the newest groupId is joined after
                // login.
                if (pendingLoginCallBack != null) {
                    IMManager.getInstance().registerCallBack(pendingLoginCallBack, false);
                }
                pendingLoginCallBack = callBack;
                IMManager.getInstance().registerCallBack(callBack, true);
                IMManager.getInstance().login(IMManager.userinfoProvider.getUserId(),
                        IMManager.userinfoProvider.getUserSig());
                // Reported at once, before login finishes. A successful login still leads later to
                // onJoinSuccess or onJoinError.
                if (listener != null) {
                    listener.onJoinError(1265,
                            "房间群未登陆，正尝试重新登录", groupId);
                }
            }
        }

    }

    /**
     * Sends the join request with an empty message. On success the group's conversation replaces
     * the stored one before onJoinSuccess. On failure, 10010 and 6013 get a fixed description in
     * place of the SDK's, and every code goes to onJoinError.
     */
    private void joinGroup(final String groupId) {

        LogUtil.d("tim sdk tag custom--->start joinGroup" + groupId);
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.e("tim sdk tag custom--->joinGroup -- onError " + code + desc);
                        LogUtil.e(groupId + "IM--》" + "加入房间群组失败, code:" + code + ",msg:" + desc);
                        if (listener != null) {
                            if (code == 10010) {
                                desc = "房间群组不存在";
                            }
                            if (code == 6013) {
                                desc = "群组通讯未初始化";
                            }
                            listener.onJoinError(code, desc, groupId);

                        } else {
                            LogUtil.e("IM--》mTCChatRoomListener==null mTCChatRoomListener not init");
                        }

                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.d("tim sdk tag custom--->joinGroup -- onSuccess");
                        LogUtil.e(groupId + "IM--》" + "加入房间群组成功, onSuccess=" + groupId);
                        conversation = timManager.getConversation(TIMConversationType.Group, groupId);
                        if (listener != null) {
                            listener.onJoinSuccess(conversation, groupId);
                        } else {
                            LogUtil.e("tim sdk tag custom---》mTCChatRoomListener==null");
                        }
                    }
                }
        );
    }

    /**
     * The listener and the group of the previous registration are cleared first. A null listener
     * or an empty group id therefore leaves none set, and no group messages are received.
     */
    public void registerListener(final TCChatRoomListener l, final String groupId) {
        MessageReceiver.getInstance().removeGroupSystemMsgListener(this);
        MessageReceiver.getInstance().removeGroupMsgListener(this);
        listener = null;
        if (l != null && !TextUtils.isEmpty(groupId)) {
            listener = l;
            // Both receivers are added with a list that holds only this groupId.
            List<String> groups = new ArrayList<>();
            groups.add(groupId);
            MessageReceiver.getInstance().addGroupSystemMsgListener(this, groups);
            MessageReceiver.getInstance().addGroupMsgListener(this, groups);
        }
    }

    @Override
    public void onGroupMessage(final IMMessage message, final String groupId) {
        // Messages sent by the current user are skipped. The sender profile is fetched
        // asynchronously and the message is handled only in its onSuccess, so a failed lookup
        // drops the message.
        if (!message.getSender().equals(IMManager.userinfoProvider.getUserId())) {
            message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMUserProfile timUserProfile) {
                    handleProfile(timUserProfile);
                }

                private void handleProfile(TIMUserProfile sender) {
                    if (message.getMsgType() == TIMElemType.Custom) {
                        TIMCustomElem ele = (TIMCustomElem) message.getTimElem();
                        try {
                            if (listener != null) {
                                try {
                                    // The custom element's bytes are decoded as UTF-8 and parsed
                                    // as JSON. userAction defaults to 0 and actionParam to an
                                    // empty string when missing.
                                    byte[] data = ele.getData();
                                    String jsonStr = new String(data, "UTF-8");
                                    JSONTokener jsonParser = new JSONTokener(jsonStr);
                                    // A top-level value that is not a JSON object throws
                                    // ClassCastException, which is caught below, and the message
                                    // is dropped.
                                    JSONObject json = (JSONObject) jsonParser.nextValue();
                                    int action = json.optInt("userAction");
                                    String param = json.optString("actionParam");
                                    // For action 258, actionParam is replaced by a new object. It
                                    // holds userId, nickName and headPic from the sender profile,
                                    // plus vipLevel, msg, level and location read from the
                                    // original actionParam. If parsing actionParam throws
                                    // JSONException, only the profile fields are kept.
                                    if (action == 258) {
                                        JSONObject userinfo = new JSONObject();
                                        try {
                                            userinfo.put("userId", sender.getIdentifier());
                                            userinfo.put("nickName", sender.getNickName());
                                            userinfo.put("headPic", sender.getFaceUrl());
                                            JSONObject content = null;
                                            try {
                                                content = NBSJSONObjectInstrumentation.init(param);
                                                if (content.optString("vipLevel") != null) {
                                                    userinfo.put("vipLevel", content.optString("vipLevel"));
                                                }


                                                userinfo.put("msg", content.optString("msg"));
                                                userinfo.put("level", content.optString("level"));
                                                userinfo.put("location", content.optString("location"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The rebuilt object is turned back into a string, so the
                                        // listener gets it in the same String parameter.
                                        param = !(userinfo instanceof JSONObject) ? userinfo.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) userinfo);
                                    }
                                    // Every other action passes actionParam through unchanged.
                                    listener.onUserMessage(action, param, sender, groupId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (message.getMsgType() == TIMElemType.Text) {
                        // The whole text is passed on as actionParam, but only if it parses as a
                        // JSON object whose userAction is an Integer. A missing key throws
                        // JSONException and a value of another type throws ClassCastException.
                        // Both are caught, so such messages are dropped.
                        try {
                            String content = ((TextMessage) message).getText();
                            JSONTokener jsonParser = new JSONTokener(content);
                            JSONObject json = (JSONObject) jsonParser.nextValue();
                            int action = (Integer) json.get("userAction");
                            if (listener != null) {
                                listener.onUserMessage(action, content, sender, groupId);
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onGroupSystemMessage(IMMessage message, final String groupId) {
        // Only group-system elements are handled, and among their subtypes only group deletion and
        // custom info; all others are ignored.
        if (message.getMsgType() == TIMElemType.GroupSystem) {
            TIMGroupSystemElem ele = ((TIMGroupSystemElem) message.getTimElem());
            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ele.getSubtype()) {
                if (listener != null) {
                    // The operator is passed only while errorRetryCount is zero. While create
                    // failures are still counted, the listener receives the literal string "error"
                    // instead.
                    String opUser = errorRetryCount == 0 ? ele.getOpUser() : "error";
                    listener.onGroupDeleted(groupId, opUser);
                }
            } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ele.getSubtype()) {
                try {
                    // The element's user data is decoded as UTF-8 and handed over without parsing.
                    String data = new String(ele.getUserData(), "UTF-8");
                    if (listener != null) {
                        listener.onGroupCustomInfo(data, groupId);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface TCChatRoomListener {

        void onMessage(int type, TIMMessage msg);

        void onError(int errorCode, String errorInfo);

        /**
         * actionParam is the raw text for text messages, and for custom messages either the
         * actionParam field or, for action 258, the rebuilt profile JSON.
         */
        void onUserMessage(int action, String actionParam, TIMUserProfile sender, String groupId);

        /**
         * errorCode is either a join error from the SDK, or 1265 from joinGroupIfLoggedIn while a
         * login is pending.
         */
        void onJoinError(int errorCode, String errorInfo, String groupId);

        void onJoinSuccess(TIMConversation conversation, String groupId);

        void onGroupDeleted(String groupId, String sender);

        void onGroupCustomInfo(String customInfo, String groupId);
    }


}
