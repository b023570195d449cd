/*
 * Bottom-sheet dialog that invites others to join an organization by sharing a link to WeChat or
 * WeChat Moments. The constructor builds the link, picks a title and text pair at random and
 * asynchronously fetches the organization's cover image URL. show() builds and displays the sheet,
 * and onClick hands each tapped option to the share library, with shareListener receiving the
 * outcome. coverUrl is state shared between the fetch callback, which writes it, and onClick,
 * which reads it.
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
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
import com.galmeto.base.service.guild.GuildReposity;

import java.util.Random;

@NBSInstrumented
public class InviteGuildDialog implements View.OnClickListener {

    private AlertDialog dialog = null;
    private BaseActivity activity;
    private LinearLayout weChatLayout;
    private LinearLayout memoryLayout;
    RelativeLayout rootLayout;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Filled by the organization-info callback; a share made before that arrives passes null as
     * the thumbnail URL.
     */
    private String coverUrl;

    @SuppressLint("CheckResult")
    public InviteGuildDialog(BaseActivity activity, String organizeId) {
        this.activity = activity;
        String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        // With user id 42 and organizeId "7" the link becomes HOST_WEB_URL +
        // "/inviteButlers?uid=42_7".
        this.shareUrl = EnvironmentConfig.HOST_WEB_URL + "/inviteButlers?uid=" + uid + "_" + organizeId;
        // nextInt(2) yields 0 or 1, and the same index picks both title and content so the pair
        // stays matched; each list needs at least two entries.
        int index = new Random().nextInt(2);
        this.shareTitle = ConstantCacha.inviteTitle.get(index);
        this.shareContent = ConstantCacha.inviteContent.get(index);
        ReposityManager.getInstance()
                .getRepository(GuildReposity.class)
                .getOrganizeInfo(UserInfoManager.INSTANCE.getUserId(), organizeId)
                .subscribe(guildInfoModel -> {
                    // Runs when the request emits; on error only the stack trace is printed and
                    // coverUrl keeps its previous value.
                    InviteGuildDialog.this.coverUrl = guildInfoModel.getCover();
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    public void show() {
        // The dialog is built only on the first call; because it is never reset to null, later
        // calls do nothing even after it has been dismissed.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // show() runs before the window is adjusted so the window exists; setContentView
            // afterwards replaces the alert's own content with the custom layout.
            dialog.show();

            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Full display width plus bottom gravity makes the dialog span the bottom edge of the
            // screen.
            lp.width = display.getWidth();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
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
        // Every tap closes the sheet first; a tap on the root layout matches neither branch, so it
        // only closes.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.llWeiChat) {
            // Both branches build the same entity from the same fields and differ only in the
            // target platform.
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat);
            shareEntity.setTitle(shareTitle);
            shareEntity.setDescription(shareContent);
            shareEntity.setText(shareContent);
            shareEntity.setThumbUrl(coverUrl);
            shareEntity.setUrl(shareUrl);
            UShare.share(activity, shareEntity, shareListener);
        } else if (id == R.id.llMemory) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat_Circle);
            shareEntity.setTitle(shareTitle);
            shareEntity.setDescription(shareContent);
            shareEntity.setText(shareContent);
            shareEntity.setThumbUrl(coverUrl);
            shareEntity.setUrl(shareUrl);
            UShare.share(activity, shareEntity, shareListener);
            dialog.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Only onResult acts, showing a success toast; the start, error and cancel callbacks have no
     * visible effect.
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
