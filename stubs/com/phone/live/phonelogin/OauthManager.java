/*
 * Stand-in for the carrier one-key login module (com.phone.live.phonelogin), not served: one-key
 * login reads the phone number from the mobile carrier's network, which cannot be reached here. So
 * prepareNum and requestOauth both report a failure (on a later turn of the main loop), and the
 * app goes on with its other logins.
 */
package com.phone.live.phonelogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OauthManager {

    /** Failure code: no carrier network to take the number from. */
    public static final int ERROR_NO_CARRIER = -1;
    private static final String NO_CARRIER_MESSAGE = "one-key login not available: no carrier network";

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onPrepareFailure(ERROR_NO_CARRIER, NO_CARRIER_MESSAGE);
            }
        });
    }

    /** Opens the one-key page and asks the carrier for a login token. */
    public void requestOauth(Activity activity, int type, ConfigUtils.OtherLoginCallBack otherLoginCallBack,
                             final OauthCallBack callBack) {
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onOauthFailure(ERROR_NO_CARRIER, NO_CARRIER_MESSAGE);
            }
        });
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
