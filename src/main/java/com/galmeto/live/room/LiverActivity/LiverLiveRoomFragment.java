/*
 * Drives the host's side of a live room on top of the shared room fragment: it builds the header
 * and foot bar, sends heartbeats on timer ticks, and routes foot-bar and more-menu taps to dialogs
 * or to the hosting activity. The activity is captured as LiverActivityInterface in onAttach and
 * receives camera, mic, link and PK requests. A PK end event sets one foot-bar mode when the
 * ending user is the current user and another otherwise. Screenshots are made by asking
 * LiverLiveRoomActivity for a camera frame, then drawing the room view over it and saving the
 * result.
 */
package com.galmeto.live.room.LiverActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.BitMapUitls;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.MoreDialogFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.ShotRoomDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.LiverActivityInterface;
import com.galmeto.live.room.pk.PKInterface;
import com.galmeto.live.room.pk.PKSelectDialogFragment;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.LiverFootView;
import com.tencent.imsdk.TIMUserProfile;

public class LiverLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> {

    /**
     * Starts false, so the mic is treated as on until the first mute tap.
     */
    boolean isMirrored;

    MoreFunction moreFunction = new MoreFunction();

    /**
     * Only builds the fragment and stores the room id under the "roomId" argument key.
     */
    public static LiverLiveRoomFragment openPrivateChat(String roomid) {
        LiverLiveRoomFragment fragment = new LiverLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomid);
        fragment.setArguments(bundle);
        return fragment;
    }

    LiverActivityInterface activityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement LiverActivityInterface, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        activityListener = (LiverActivityInterface) context;
    }

    private RelativeLayout liverContent, headContainer;

    @Override
    public void setRoomData(LiveModel liveModel, EntenModel entenModel) {
        super.setRoomData(liveModel, entenModel);
    }

    @Override
    protected void refreshRoomData() {
        // The audience list and the hot rank refresh as in every room.
        super.refreshRoomData();
        //每10次计时发送一次心跳
        if (timerTicks % 10 == 0) {
            ReposityManager.getInstance().getRepository(RoomReposity.class)
                    .heartbeat(UserInfoManager.INSTANCE.getUserId(), joinedCount,
                            unreadCount, headView.getHeartbeatParam())
                    .subscribe(o -> {
                    }, Throwable::printStackTrace);
        }
    }


    @Override
    protected void observeLiveData() {
        super.observeLiveData();
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_liver_room;
    }

    @Override
    protected void initData(Bundle arguments) {
        super.initData(arguments);
        // Set after the base initialisation so it overrides whatever the base assigned; initView
        // gives the header the same mode 0.
        roomMode = 0;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        liverContent = (RelativeLayout) rootView.findViewById(R.id.rlLiverContent);
        headContainer = rootView.findViewById(R.id.rlHead);
        // The header is inflated without being attached, then added by hand to the rlHead
        // container.
        headView = (LiveRoomHeadView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_live_head_view, headContainer, false);
        headContainer.addView(headView);
        headView.setRoomMode(0);
        liverFootView = (LiverFootView) rootView.findViewById(R.id.fvFootTab);
        liverFootView.setListener(new FootTabListener());
        // Binding needs liveModel and entenModel to be set before initView runs; a secret room
        // also hides the share action.
        headView.bindRoomData(liveModel, entenModel);
        headView.setHeadViewListener(new HeadViewListener());
        liverFootView.setShareVisible(!liveModel.isSecret());
        // captureLiveView sets this software layer again before drawing and switches to a hardware
        // layer afterwards.
        liverContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void isShow(boolean isShow) {
        liverFootView.showTabs(isShow);
    }

    @Override
    public void onDestroyView() {
        // The conversation provider may be absent, so its listener is cleared only when one is
        // found. PK is cancelled only while its control fragment is still added, and all of this
        // happens before the base class tears down its views.
        IConversationProvider conversations = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        if (conversations != null) {
            conversations.setMessageListener(null);
        }
        headView.reset();
        if (pkControlFragment != null && pkControlFragment.isAdded()) {
            pkControlFragment.cancelPk();
        }
        super.onDestroyView();
    }

    @Override
    protected void setViewData(Bundle saveInstance) {
        super.setViewData(saveInstance);
        // Entering the room waits until the base class has applied its view data.
        enterRoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // The guard state reloads on every resume, but only while the fragment is added.
            viewModel.loadGuardState(roomId);
        }
    }

    public void onStatusChanged(int status) {
    }

    @Override
    public View getAnchorView() {
        return liverFootView.anchorView;
    }


    /**
     * A message of the room's group (chat, gifts, entrances ...) for the room's message handling.
     */
    public void notifyUserEntered(int count, String headerName, TIMUserProfile userProfile, String identifier) {
        if (messageProcess != null) {
            messageProcess.dispatchRoomGroupMsg(count, headerName, userProfile, identifier);
        }
    }

    /**
     * A notice of the room's group (custom info) for the room's message handling.
     */
    public void notifyGiftSent(String giftId, String nickName) {
        if (messageProcess != null) {
            messageProcess.handleGroupSystemMsg(giftId, nickName);
        }
    }


    public void onImMessageReceived(IMMessage iMMessage_MessageBody) {

    }

    public void onImMessageSent(IMMessage iMMessage_MessageBody) {
    }

    public void sendDanmu(String text) {
    }

    /**
     * A notice of the broadcast group (PK, world notices ...) for the room's message handling.
     */
    public void notifyPkStateChanged(String pkId, String liveId) {
        if (messageProcess != null) {
            messageProcess.handleGroupSystemMsg(pkId, liveId);
        }
    }

    /**
     * Ends a PK that is on (the anchor leaves).
     */
    public void restartPkIfNeeded() {
        // Does nothing when no PK is showing.
        if (isPKShowing()) {
            pausePK();
        }
    }


    public String refreshAudienceCount() {
        // Returns an empty string before the header exists.
        return headView != null ? headView.getAudienceCount() : "";
    }

    /**
     * Draws the room content into a bitmap the size of liverContent, then composeBitmaps stretches
     * that over a copy of the camera frame, so the result has the frame's size.
     */
    private Bitmap captureLiveView(Bitmap coverBitmap) {
        liverContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        liverContent.isHardwareAccelerated();
        Bitmap returnBitmap = Bitmap.createBitmap(liverContent.getWidth(), liverContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(coverBitmap, liverContent.getWidth(), liverContent.getHeight(), null);
        liverContent.draw(canvas);
        // Leaves the content on a hardware layer once captured, unlike the software layer set in
        // initView.
        liverContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return composeBitmaps(coverBitmap, returnBitmap);
    }

    private Bitmap composeBitmaps(Bitmap baseBitmap, Bitmap topBitmap) {
        Bitmap returnBitmap = null;
        // Returns null if either bitmap is null or recycled. Otherwise the top bitmap is scaled to
        // cover the whole base copy; for example, a 1080x1920 overlay drawn onto a 720x1280 frame
        // is shrunk to 720x1280.
        if (null != baseBitmap && !baseBitmap.isRecycled()
                && null != topBitmap && !topBitmap.isRecycled()) {
            returnBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(returnBitmap);
            Rect baseRect = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
            Rect topRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            canvas.drawBitmap(topBitmap, topRect, baseRect, null);
        }
        return returnBitmap;
    }

    public void onPkEnded(ServicePkEndBean servicePkEndBean) {
        // Nothing changes when no PK control fragment exists. Otherwise mode 3 is chosen when the
        // ending event's suid equals the current user's uid, and mode 2 otherwise.
        if (pkControlFragment != null) {
            pkControlFragment.onPkEnd(servicePkEndBean);
            if ((servicePkEndBean.getData().getSuid()).equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                liverFootView.setFootMode(3);
            } else {
                liverFootView.setFootMode(2);
            }
        }
    }


    public void updateFootTab(int tab) {
        // Ignored until initView has found the foot view.
        if (liverFootView != null) {
            liverFootView.setFootMode(tab);
        }
    }


    /**
     * Keeps the last PK picker so that repeated taps can be checked against it. It also serves as
     * the picker's listener, forwarding the chosen anchor to the activity.
     */
    class FootTabListener implements PKInterface, LiverFootView.FootTabCallListener {
        PKSelectDialogFragment pkSelectFragment;

        @Override
        public void onInputClick() {
            showSendMessage(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 1);
        }

        @Override
        public void onMessageClick() {
            showPrivateChat();
        }

        @Override
        public void onMoreClick() {
            MoreDialogFragment moreDialogFragment = MoreDialogFragment.newInstance();
            // Large text is reported only when the chat adapter exists and its current size equals
            // its large size.
            moreDialogFragment.setDisplayState(chatMsgAdapter != null && chatMsgAdapter.currentTextSize == chatMsgAdapter.largeTextSize, isMirrored);
            moreDialogFragment.setListener(moreFunction);
            moreDialogFragment.show(getFragmentManager());
        }

        @Override
        public void onBeautyClick() {
            activityListener.onLinkStart();
        }


        @Override
        public void onPkClick() {
            // A picker that is still resumed absorbs repeated taps; one that was dismissed is
            // replaced with a new instance.
            if (pkSelectFragment != null && pkSelectFragment.isResumed()) {
                return;
            }
            if (isPKShowing()) {
                ToastUtil.show(AppCache.getContext(), "当前正在PK");
            } else {
                pkSelectFragment = new PKSelectDialogFragment();
                pkSelectFragment.setListener(this);
                pkSelectFragment.show(getFragmentManager());
            }
        }


        @Override
        public void onEndPkClick() {
            // Cancelling the dialog leaves the PK running; only confirming cancels it.
            new CommDialog().showDialog(getActivity(), "提示",
                    "是否确认结束PK", false, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel),
                    new CommDialog.Callback() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // Assumes pkControlFragment is set whenever the end-PK tab can be clicked.
                            pkControlFragment.cancelPk();
                        }
                    });
        }

        @Override
        public void onAnchorSelected(PKLiveAnchorBean pkLiveAnchorBean) {
            activityListener.sendPKRequest(pkLiveAnchorBean);
        }
    }

    class MoreFunction implements MoreDialogFragment.Listener {


        @Override
        public void onPacketClick() {
            // The packet gift dialog targets the room's host, whose uid, name and avatar come from
            // liveModel.
            showGiftDialog(true, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
        }

        @Override
        public void onSwitchClick() {
            // The switch tap only asks the activity to show its loading view.
            activityListener.showLoadingView();
        }

        @Override
        public void onMirrorClick() {
            // The mirror action turns the camera's current mirroring over.
            activityListener.setMirrorEnabled(!((LiverLiveRoomActivity) getActivity()).isMirror());

        }

        @Override
        public void onCaptureClick(View view) {
            ((LiverLiveRoomActivity) getActivity()).addCaptureListener(new CaptureListener() {
                @Override
                public void onCaptured(Bitmap bitmap) {
                    ShotRoomDialog shotRoomDialog = new ShotRoomDialog();
                    shotRoomDialog.setBitmapProvider(unit -> {
                        // Each call of this provider composes the frame again and saves it through
                        // BitMapUitls.savePhoto before returning it.
                        Bitmap roomView = captureLiveView(bitmap);
                        BitMapUitls.savePhoto(roomView);
                        return roomView;
                    });
                    shotRoomDialog.setViewProvider(unit -> view);
                    shotRoomDialog.show(getChildFragmentManager());
                }
            });
        }

        @Override
        public void onTextSizeClick(ImageView imageView) {
            toggleFontSize(imageView);
        }


        @Override
        public void onMuteClick() {
            // The mute action toggles isMirrored, which holds the muted state, and setMicEnabled receives
            // its inverse. onMoreClick passes the same flag to the more dialog's state.
            isMirrored = !isMirrored;
            activityListener.setMicEnabled(!isMirrored);

        }

        @Override
        public void onShareClick() {     //直播间分享
            // The share dialog requires the activity to be a BaseActivity and is built from the
            // room's model.
            ThirdShareDialog shareDailog = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            shareDailog.setMoreListener(moreListener, false, true);
            shareDailog.show();
        }
    }

    /**
     * Callback through which the activity hands a captured camera frame to onCaptureClick.
     */
    public interface CaptureListener {
        void onCaptured(Bitmap bitmap);
    }


}
