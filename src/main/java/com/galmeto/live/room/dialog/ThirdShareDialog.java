/*
 * Builds a bottom share sheet for a live room and routes each tapped entry to a share, a listener
 * callback or a web page. The constructor sets the link to the configured share URL plus the host
 * uid and uses the host avatar as the thumbnail. It starts with built-in title and description
 * texts, which a later server reply may replace. All shares go through UShare with one shared
 * listener. A reported success, and a cancel on QQ or Qzone, run notifyShareSuccess, which logs an
 * analytics event, tells the onMoreListener and reports the share to the server, possibly showing
 * a medal dialog.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Bottom share sheet for a live room, offering QQ, Qzone, WeChat, WeChat Moments, customer service and
 * an invite page. Every share links to the host's share page.
 */
@NBSInstrumented
public class ThirdShareDialog implements View.OnClickListener {
    private BaseActivity activity;

    private AlertDialog dialog = null;
    private LinearLayout qqView;
    private LinearLayout qzoneView;
    private LinearLayout wechatView;
    private LinearLayout memoryView;
    private LinearLayout serviceView;

    ImageView inviteView;
    RelativeLayout rootLayout;

    private onMoreListener moreListener;
    private boolean hasYaMedals;
    //标题
    private String shareTitle;
    //内容
    private String shareDesc;
    //图片
    private String shareImage;
    //app名
    private String appName;

    private String hostUid;

    private String shareUrl;

    boolean isSelf;

    @SuppressLint("CheckResult")
    public ThirdShareDialog(BaseActivity activity, LiveModel liveModel) {
        this.activity = activity;
        shareTitle = "这里有一个风花雪月的故事等你";
        shareDesc = "我有一些不为人知的小秘密想告诉你";
        shareImage = liveModel.getHost().getAvatar();
        appName = activity.getString(R.string.app_name);
        hostUid=liveModel.getHost().getUid();
        // For example, host uid 1001 gives the configured share URL followed by 1001; every
        // platform shares this one link.
        shareUrl= WebUrlConfig.INSTANCE.getShareURL()+hostUid;
        // isSelf is true only when the logged-in user is the host.
        if(UserInfoManager.INSTANCE.getUserInfo().getUid().equals(liveModel.getHost().getUid())){
            isSelf=true;
        }else{
            isSelf=false;
        }

        // Title and description are replaced when this request succeeds. Shares made before the
        // reply, or after a failure, use the built-in texts. The fields are read at tap time, so a
        // late reply still affects later shares.
        ReposityManager.getInstance().getRepository(RoomReposity.class).wxShareTitle("live").subscribe(wxShareTitleBean -> {
            shareTitle=wxShareTitleBean.getTitle();
            shareDesc=wxShareTitleBean.getDesc();
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * Stores the listener that the customer-service entry and notifyShareSuccess call.
     */
    public void setMoreListener(onMoreListener listener, boolean isOrganizeUser, boolean isLiveAnchor) {
        moreListener = listener;
    }

    /**
     * Builds and shows the sheet only while dialog is null; once it is built, later calls return
     * without showing it again.
     */
    public void show() {
        if (dialog == null) {
            //不使用android自带的主题样式,充满全屏
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The sheet is sized to the display width and pinned to the bottom. It is shown before
            // the layout is set, so the custom layout replaces AlertDialog's own.
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            int width = defaultDisplay.getWidth();
            WindowManager.LayoutParams mlayoutParams = dialog.getWindow().getAttributes();
            mlayoutParams.width = width;
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(mlayoutParams);

            //设置当前View
            window.setContentView(R.layout.dialog_share_item);
            qqView = window.findViewById(R.id.shareQq);
            qzoneView = window.findViewById(R.id.shareQzone);
            wechatView = window.findViewById(R.id.shareWeiChat);
            memoryView = window.findViewById(R.id.shareMemory);
            serviceView = window.findViewById(R.id.shareService);
            inviteView = window.findViewById(R.id.ivInvite);
            rootLayout = window.findViewById(R.id.rlRoot);
            qqView.setOnClickListener(this);
            // The root layout is also a click target, so a tap on empty space in the sheet closes
            // it through onClick.
            rootLayout.setOnClickListener(this);
            qzoneView.setOnClickListener(this);
            wechatView.setOnClickListener(this);
            memoryView.setOnClickListener(this);
            serviceView.setOnClickListener(this);
            inviteView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Every entry, the root included, closes the sheet before its action runs.
        dialog.dismiss();
        if (view.getId() == R.id.shareQq) {
            // QQ and Qzone go through share(), which uses the app name as title; the WeChat
            // branches below use shareTitle instead.
            share(Platform.QQ);
        } else if (view.getId() == R.id.shareQzone) {
            share(Platform.QZONE);
        } else if (view.getId() == R.id.shareWeiChat) {
            UShareEntity entity = new UShareEntity(Platform.Wechat);
            entity.setTitle(shareTitle);
            entity.setDescription(shareDesc);
            entity.setText(shareDesc);
            entity.setThumbUrl(shareImage);
            entity.setUrl(shareUrl);
            UShare.share(activity, entity, shareListener);
        } else if (view.getId() == R.id.shareMemory) {
            UShareEntity entity = new UShareEntity(Platform.Wechat_Circle);
            entity.setTitle(shareTitle);
            entity.setDescription(shareDesc);
            entity.setText(shareDesc);
            entity.setThumbUrl(shareImage);
            entity.setUrl(shareUrl);
            UShare.share(activity, entity, shareListener);
            dialog.dismiss();
        } else if (view.getId() == R.id.shareService) {
            // Customer service only calls the listener; with none set, the tap just closes the
            // sheet.
            if (moreListener != null) {
                moreListener.onCustomerService();
            }
        } else if (view.getId() == R.id.ivInvite) {
            // Opens the new-user invite page in the in-app web screen, passing the host uid along
            // with the page URL.
            WebTransportModel transportModel = new WebTransportModel();
            transportModel.setTitle("邀请好友");
            transportModel.setAuid(hostUid);
            transportModel.setUrl(WebUrlConfig.INSTANCE.getNewUserShare());
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", transportModel);
            PRouter.navigatePostcard(activity, postcard);
            dialog.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void share(Platform platform) {
        UShareEntity shareEntity = new UShareEntity(platform);
        shareEntity.setTitle(appName);
        shareEntity.setDescription(shareDesc);
        shareEntity.setUrl(shareUrl);
        shareEntity.setText(shareDesc);
        shareEntity.setThumbUrl(shareImage);
        UShare.share(activity, shareEntity, shareListener);
    }

    UShareListener shareListener = new UShareListener() {
        @Override
        public void onResult(Platform platform) {
            // A success on any platform shows a toast and then runs the same bookkeeping.
            ToastUtil.show(activity, "分享成功");
            notifyShareSuccess();
        }

        @Override
        public void onError(Platform platform, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform) {
            // QQ 和 QQ 空间取消分享时也按分享成功处理
            if((platform== Platform.QQ || platform== Platform.QZONE)){
                notifyShareSuccess();
            }
        }

        @Override
        public void onStart(Platform platform) {

        }
    };

    @SuppressLint("CheckResult")
    private void notifyShareSuccess() {
        MobclickAgent.onEvent(activity, "interact_anchor");
        if (moreListener != null) {
            moreListener.onShared();
        }
        ReposityManager.getInstance().getRepository(RoomReposity.class).sharecallback(hostUid, UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> {
                    // The medal dialog appears only when the server reply says so; the flag is
                    // kept in hasYaMedals.
                    hasYaMedals = model.isYaMedals();
                    if (hasYaMedals) {
                        CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(activity, activity.getSupportFragmentManager());
                    }
                });
    }

    /**
     * Within this class only onShared and onCustomerService are called.
     */
    public interface onMoreListener {
        void onOpen();

        void onShared();

        void onFinish();

        void onInvite();

        /** The customer-service entry of the sheet. */
        void onCustomerService();
    }
}
