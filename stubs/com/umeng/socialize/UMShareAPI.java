/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not served: sign-in with a social platform,
 * answered from the device's state. A platform counts as installed when its app's package is on the
 * device (the package manager). Signing in and fetching a profile both report the device's first
 * account of that platform (the account manager, account type the platform app's package): "name"
 * is the account's name, and uid, openid, unionid, accessToken, iconurl and gender are the account's
 * user data under those keys. Without the app or an account they report an error. Removing a
 * sign-in, of which none is held, completes with no data. Each reports on a later turn of the main
 * loop.
 */
package com.umeng.socialize;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    /** The package of the platform's app. */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            case TWITTER:
                return "com.twitter.android";
            default:
                return "jp.naver.line.android";
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No platform page is ever opened, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportAccount(activity, platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportAccount(activity, platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, Collections.<String, String>emptyMap());
            }
        });
    }

    private void reportAccount(Activity activity, final SHARE_MEDIA platform, final int action,
                               final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final boolean installed = isInstall(activity, platform);
        AccountManager accounts = AccountManager.get(activity);
        Account[] found = accounts.getAccountsByType(packageOf(platform));
        final Map<String, String> data = new HashMap<>();
        if (found.length > 0) {
            data.put("name", found[0].name);
            for (String key : new String[]{"uid", "openid", "unionid", "accessToken", "iconurl", "gender"}) {
                data.put(key, accounts.getUserData(found[0], key));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (!installed) {
                    listener.onError(platform, action, new IllegalStateException("未安装该应用"));
                } else if (data.isEmpty()) {
                    listener.onError(platform, action, new IllegalStateException("该应用未登录账号"));
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
