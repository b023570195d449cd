/*
 * Handles server-pushed system notices, acting on them inside parseData rather than only storing
 * fields. The payload's "type" picks a branch; each branch parses the nested JSON string "msgBody"
 * and acts only when its "uid" matches the current user. A forced-offline ban shows a toast and
 * logs out at once. A remote-login kick shows a one-button dialog that logs out on confirm. A
 * welfare notice shows MoneyAnimationDialog over the current activity. Both logouts run the same
 * sequence: IM logout, environment logout, finish all activities, then route to the login screen.
 */
package com.galmeto.base.msg.system;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.R;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.IMManager;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端 系统推送
 */
@NBSInstrumented
public class SessionSystemMsg extends BaseGroupSystemMessage {

    public SessionSystemMsg(TIMMessage msg) {
        super(msg);
    }

    public SessionSystemMsg(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Kept as a string so it can be compared with the string uids inside msgBody.
        String curentId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        // init throws JSONException when msgBody is not valid JSON, including when the key is
        // missing and optString returned an empty string; the exception is only printed, so no
        // branch acts.
        try {
            String type = data.optString("type");
            String msgBody = data.optString("msgBody");
            // Types outside the three cases do nothing.
            switch (type) {
                //封禁消息
                case "normal_forceOffline":
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(msgBody);
                    String uid = jsonObject.optString("uid");
                    String opType = jsonObject.optString("type");
                    String contents = jsonObject.optString("contents");
                    // Acts only for the current user and an inner type of "0"; any other value is
                    // ignored.
                    if (uid.equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))
                            && opType.equals("0")) {
                        ToastUtil.showToast(AppCache.getContext(),
                                AppCache.getContext().getString(R.string.yout_account_prohibited_use)
                                + "\n" + contents);
                        // Order: IM logout, environment state cleared, activities finished, then
                        // navigation from whatever activity ActivityManager reports as current.
                        IMManager.getInstance().logout();
                        EnvironmentConfig.INSTANCE.onLogout();
                        ActivityManager.getInstance().finishAllActivity();
                        PRouter.navigate(ActivityManager.getInstance().getCurrentActivity(), "/login/login");
                    }
                    break;
                case "normal_waplogin":
                    //踢出应用
                    jsonObject = NBSJSONObjectInstrumentation.init(msgBody);
                    uid = jsonObject.optString("uid");
                    String showMsg = jsonObject.optString("showMsg");
                    if (uid.equals(curentId)) {
                        // Without a cancel button, confirm is the only choice, and logout happens
                        // only in its handler.
                        CommonTipDialog.TipBuild build = new CommonTipDialog.TipBuild();
                        build.setContent(showMsg)
                                .isNeedCancelBtn(false)
                                .setListener(new BaseDialogFragment.BaseDialogListener() {
                                    @Override
                                    public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment, @NotNull Object any) {
                                        IMManager.getInstance().logout();
                                        EnvironmentConfig.INSTANCE.onLogout();
                                        ActivityManager.getInstance().finishAllActivity();
                                        PRouter.navigate(ActivityManager.getInstance().getCurrentActivity(), "/login/login");
                                    }

                                    @Override
                                    public void onDialogNegativeClick(@NotNull DialogFragment dialogFragment, @NotNull Object any) {

                                    }

                                    @Override
                                    public void onDismiss(@NotNull DialogFragment dialogFragment, @NotNull Object any) {

                                    }
                                }).build().show(((FinalVMActivity) ActivityManager.getInstance().getCurrentActivity()).getSupportFragmentManager());
                    }
                    break;
                case "normal_organizeWelfare":
                    //福利福利
                    jsonObject = NBSJSONObjectInstrumentation.init(msgBody);
                    uid = jsonObject.optString("uid");
                    contents = jsonObject.optString("contents");
                    if (curentId.equals(uid)) {
                        // With no current activity, the notice is dropped without a dialog.
                        if (ActivityManager.getInstance().getCurrentActivity() != null) {
                            Activity activity = ActivityManager.getInstance().getCurrentActivity();
                            // false turns off outside-tap dismissal, leaving the confirm button,
                            // the back key or the end of the rotation.
                            MoneyAnimationDialog dialog = new MoneyAnimationDialog(activity, false, contents);
                            dialog.show();
                        }
                    }
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getConvShowContent() {
        // This message supplies no conversation preview.
        return null;
    }
}
