/*
 * Bottom-sheet dialog that invites friends by sharing a link to WeChat or WeChat Moments, using
 * the current user's avatar as the thumbnail. The constructor reads the user's details and builds
 * the link plus a random title and text pair up front. show() builds and displays the sheet once,
 * and onClick hands the chosen option to the share library, whose outcome goes to shareListener.
 */
package com.galmeto.module.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.talbevia.live.R;

import java.util.Random;

@NBSInstrumented
public class InviteLiveRoomDialog implements View.OnClickListener {

    private AlertDialog dialog = null;
    private BaseActivity activity;
    private LinearLayout weChatLayout;
    private LinearLayout memoryLayout;
    RelativeLayout rootLayout;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Read once in the constructor, so a later avatar change does not reach shares from this
     * instance.
     */
    private String avatar;
    private String appName;

    @SuppressLint("CheckResult")
    public InviteLiveRoomDialog(BaseActivity activity) {
        this.activity = activity;
        avatar = UserInfoManager.INSTANCE.getUserInfo().getAvatar();
        appName = activity.getString(R.string.app_name);
        String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        // With user id 42 the link becomes HOST_WEB_URL + "/inviteFri?uid=42".
        this.shareUrl = EnvironmentConfig.HOST_WEB_URL + "/inviteFri?uid=" + uid;
        // nextInt(2) yields 0 or 1; one index selects both title and content so they stay paired,
        // and each list must hold at least two entries.
        int index = new Random().nextInt(2);
        this.shareTitle = ConstantCacha.liveTitle.get(index);
        this.shareContent = ConstantCacha.liveContent.get(index);

    }

    public void show() {
        // Built only on the first call and never reset, so calling show() again after dismissal
        // does nothing.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // show() runs first so the window exists when its width and gravity are changed; the
            // content view set afterwards replaces the alert's default content.
            dialog.show();

            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            // Reuses the guild invite layout and relies on its llMemory, llWeiChat and rlRoot
            // views.
            window.setContentView(R.layout.dialog_invite_guild);

            memoryLayout = window.findViewById(R.id.llMemory);
            weChatLayout = window.findViewById(R.id.llWeiChat);
            rootLayout = window.findViewById(R.id.rlRoot);
            memoryLayout.setOnClickListener(this);
            rootLayout.setOnClickListener(this);
            weChatLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Every tap dismisses first; a tap on rlRoot matches no branch and just closes the sheet.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.llWeiChat) {
            // The Moments branch below differs only in platform; both send the same title, text,
            // avatar and link.
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat);
            shareEntity.setTitle(shareTitle);
            shareEntity.setDescription(shareContent);
            shareEntity.setText(shareContent);
            shareEntity.setThumbUrl(avatar);
            shareEntity.setUrl(shareUrl);
            UShare.share(activity, shareEntity, shareListener);
        } else if (id == R.id.llMemory) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat_Circle);
            shareEntity.setTitle(shareTitle);
            shareEntity.setDescription(shareContent);
            shareEntity.setText(shareContent);
            shareEntity.setThumbUrl(avatar);
            shareEntity.setUrl(shareUrl);
            UShare.share(activity, shareEntity, shareListener);
            dialog.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Only a successful share gives feedback, through a toast; the other callbacks do nothing.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform platform) {

        }

        // 分享成功
        @Override
        public void onResult(Platform platform) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(Platform platform, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform) {
            if (platform == Platform.QQ) {

            } else if (platform == Platform.QZONE) {

            }
        }
    };
}
