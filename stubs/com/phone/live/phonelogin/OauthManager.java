/*
 * Stand-in for the carrier one-key login module (com.phone.live.phonelogin), not served: one-key
 * login takes the phone number from the mobile carrier; here it is the SIM's line number (the
 * telephony manager). With none, prepareNum and requestOauth both report a failure and the app goes
 * on with its other logins; with one, both succeed and the access token carries the number: Base64
 * of "tel:" and the number, which the backend stand-in's /q100/onekeylogin reads (the app id is the
 * app's package, telecom the SIM's operator; nothing is signed). Each reports on a later turn of the
 * main loop.
 */
package com.phone.live.phonelogin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OauthManager {

    /** Failure code: no number on the SIM to log in with. */
    public static final int ERROR_NO_NUMBER = -1;
    private static final String NO_NUMBER_MESSAGE = "一键登录不可用：未获取到本机号码";

    private static OauthManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OauthManager() {
    }

    public static synchronized OauthManager getInstance() {
        if (instance == null) {
            instance = new OauthManager();
        }
        return instance;
    }

    /** Checks beforehand whether one-key login can work on this device. */
    public void prepareNum(Activity activity, final PrepareNumCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final String number = lineNumber(activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    callBack.onPrepareFailure(ERROR_NO_NUMBER, NO_NUMBER_MESSAGE);
                } else {
                    callBack.onPrepareSuccess();
                }
            }
        });
    }

    /** Asks the carrier for a login token (the one-key page, where the user agrees, is not shown here). */
    public void requestOauth(final Activity activity, int type, ConfigUtils.OtherLoginCallBack otherLoginCallBack,
                             final OauthCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final String number = lineNumber(activity);
        final TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    callBack.onOauthFailure(ERROR_NO_NUMBER, NO_NUMBER_MESSAGE);
                    return;
                }
                String token = Base64.encodeToString(("tel:" + number).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                callBack.onOauthSuccess(activity.getPackageName(), token, telephony.getSimOperator(),
                        String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(), "", "", Build.MODEL);
            }
        });
    }

    /** The SIM's line number, or null when it has none. */
    private static String lineNumber(Activity activity) {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony.getLine1Number();
        return TextUtils.isEmpty(number) ? null : number;
    }

    public interface PrepareNumCallBack {
        void onPrepareSuccess();

        void onPrepareFailure(int errorCode, String msg);
    }

    public interface OauthCallBack {
        void onOauthSuccess(String appId, String accessToken, String telecom, String timestamp,
                            String randoms, String sign, String version, String device);

        void onOauthFailure(int errorCode, String errorMsg);
    }
}
