/*
 * Singleton wrapper around the Tencent IM SDK that sets it up, logs users in and out, and keeps
 * per-group do-not-disturb flags. init must run before login: it stores the context that
 * handleForceOffline later uses, configures the SDK and user settings, and registers
 * MessageReceiver. The static loggedIn and forceOffline flags are shared state. login is skipped
 * while forceOffline is set; a forced-offline event or login error 6208 sets it, and logout resets
 * it. Each login outcome fans out to the callbacks added through registerCallBack.
 */
package com.galmeto.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IMManager {
    private static IMManager instance = new IMManager();
    private static boolean initializing = false;

    public static boolean loggedIn = false;
    public static UserinfoProvider userinfoProvider = UserinfoProvider.DEFAULT;
    /**
     * init reads the app id from here once, so setSdkConfig has to be called before init.
     */
    static SdkConfig sdkConfig = SdkConfig.DEFAULT;
    private String tag = IMManager.class.getSimpleName();
    public static boolean forceOffline = false;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return instance;
    }

    public void setInitializing(boolean initializing) {
        IMManager.initializing = initializing;
    }

    /**
     * Does nothing once the SDK reports itself initialized; login calls unInit first when it
     * needs a fresh setup.
     */
    public void init(Context context) {

        if (TIMManager.getInstance().isInited()) {
            return;
        }
        // A fresh SDK setup has no session yet, so the flag starts false until a login succeeds.
        loggedIn = false;
        initializing = true;
        IMManager.appContext = context;
        //SDK初始化（第一步）
        int appId = sdkConfig.getAppId();
        LogUtil.log("appId---> " + appId);
        // The SDK's own console printing is off; its log lines reach LogUtil through the listener
        // below instead.
        TIMSdkConfig config = new TIMSdkConfig(appId)
                .setLogLevel(2)
                .enableLogPrint(false);

        config.setLogListener(new TIMLogListener() {
            @Override
            public void log(int level, String tag, String msg) {
                LogUtil.log("tim sdk tag---> " + tag + "  msg--> " + msg);
            }
        });
        int initResult = TIMManager.getInstance().init(context, config);
        LogUtil.e("IM 初始化结果--》" + initResult);
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setGroupSettings(new TIMGroupSettings());
        userConfig.disableAutoReport(true);

        // The later setReadReceiptEnabled(false) call overrides this, so the applied config leaves
        // read receipts off.
        userConfig.setReadReceiptEnabled(true);
        userConfig.setUserStatusListener(new TIMUserStatusListener() {

            @Override
            public void onForceOffline() {
                handleForceOffline();
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                if (!TextUtils.isEmpty(userinfoProvider.getIdentifier())) {
                    login(userinfoProvider.getIdentifier(), userinfoProvider.getUserSig());
                }
            }
        });
        userConfig.setReadReceiptEnabled(false);//禁用已读回执功能
        TIMManager.getInstance().setUserConfig(userConfig);
        //消息监听
        MessageReceiver.getInstance().register();

    }

    /**
     * Setting forceOffline makes every later login return at once, until logout; NEW_TASK is
     * required because appContext is not an activity.
     */
    private void handleForceOffline() {
        forceOffline = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("qiyu://tianlang/exitApp"));
        // appContext is assigned only in init, so this path relies on init having run first.
        appContext.startActivity(intent);
    }

    /**
     * Callbacks told of every login result; a HashSet, so registering the same callback twice
     * notifies it once.
     */
    private Set<TIMCallBack> callBacks = new HashSet<>();

    /**
     * Passing false removes the callback; removing one that was never added changes nothing.
     */
    public void registerCallBack(TIMCallBack callBack, boolean register) {
        if (register) {
            callBacks.add(callBack);
        } else {
            callBacks.remove(callBack);
        }
    }

    public static void setUserinfoProvider(UserinfoProvider userinfoProvider) {
        IMManager.userinfoProvider = userinfoProvider;
    }

    public static void setSdkConfig(SdkConfig sdkConfig) {
        IMManager.sdkConfig = sdkConfig;
    }

    /**
     * A cached value for this group wins; otherwise it falls back to the flag stored for this group.
     */
    public static boolean isMsgDisturb(String groupid) {
        if (msgDisturbCache.containsKey(groupid)) {
            return msgDisturbCache.get(groupid);
        } else {
            return SpUtil.getInstance("config:guild").getBoolean("msg_disturb_" + groupid, false);
        }
    }

    public static void joinGroup(String groupId) {
        // Applies with an empty reason; both outcomes are ignored.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Filled only by setMsgDisturb, so isMsgDisturb reads stored preferences for any group not set
     * during this process.
     */
    private static Map<String, Boolean> msgDisturbCache = new HashMap<>();

    /**
     * Both the cache and the stored flag are per group.
     */
    public static void setMsgDisturb(String fid, boolean disturb) {
        msgDisturbCache.put(fid, disturb);
        SpUtil.getInstance("config:guild").put("msg_disturb_" + fid, disturb);
    }

    static Context appContext;


    public void login(@NonNull String identifier, @NonNull String sign) {
        if (forceOffline) {
            return;
        }
        LogUtil.e("im login account" + identifier);
        TIMManager.getInstance().login(identifier, sign, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // On code 6208 the SDK is torn down and set up again, desc is replaced with a
                // notice that the account was signed in elsewhere, and the forced-offline path
                // runs. The registered callbacks then receive that replaced desc.
                if (code == 6208) {
                    TIMManager.getInstance().unInit();
                    // unInit has to come first, because init returns at once while the SDK reports
                    // itself initialized.
                    IMManager.getInstance().init(AppCache.getContext());
                    desc = "账号已被他人踢下线，请重新登录";
                    handleForceOffline();
                }
                LogUtil.e("im login error" + code + "---" + desc);
                if (IMManager.this.callBacks != null) {
                    // Iterating a copy lets a callback unregister itself without breaking the
                    // loop.
                    for (TIMCallBack tc : new HashSet<>(IMManager.this.callBacks)) {
                        tc.onError(code, desc);
                    }
                }
            }

            @Override
            public void onSuccess() {
                // Set before the callbacks run, so they already see isLoggedIn() as true.
                loggedIn = true;
                LogUtil.e("im login onSuccess");
                // The loop runs over a copy, so a callback may change the set during the loop
                // and every callback is still notified.
                try {
                    if (IMManager.this.callBacks != null) {
                        for (TIMCallBack tc : new HashSet<>(IMManager.this.callBacks)) {
                            tc.onSuccess();
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * loggedIn is cleared whether the SDK logout succeeds or fails. The session has ended, so a
     * forced offline no longer holds back the next login.
     */
    public void logout() {
        forceOffline = false;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.tag(tag).e("IMLogout fail ：" + code + " msg " + desc);
                loggedIn = false;
            }

            @Override
            public void onSuccess() {
                LogUtil.tag(tag).log("IMLogout succ !");
                loggedIn = false;
            }
        });
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logoutFromApp() {
        logout();
    }


    /**
     * Resolves the conversation by type and peer id on each call; the send result goes to
     * valueCallBack.
     */
    public static void sendMessage(TIMMessage message, String fid, TIMConversationType type, TIMValueCallBack<TIMMessage> valueCallBack) {
        TIMManager.getInstance().getConversation(type, fid).sendMessage(message, valueCallBack);

    }
}
