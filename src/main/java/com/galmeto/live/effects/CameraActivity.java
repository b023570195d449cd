package com.galmeto.live.effects;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.im.MessageReceiver;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomFragment;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.TCVideoView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The anchor room's base: the camera (its preview in the room's video area, front or back, mirror),
 * the beauty panel, the room's presenter and IM group manager, the pager of room fragments, the close
 * button and the message dialog. The presenter's pusher shows the camera preview once the subclass
 * has made it; the big group's notices go to onBigGroupMessage.
 */
public abstract class CameraActivity<VM extends BaseViewModel> extends BaseActivity<VM>
        implements BaseRoomInterface, View.OnClickListener {
    protected RoomActivityPresenter presenter;
    protected TCChatRoomMgr chatRoomMgr = TCChatRoomMgr.getInstance();
    protected String mChatRoomId;
    protected ViewPager viewPager;
    protected FragmentPagerAdapter pagerAdapter;
    protected List<Fragment> pagerFragments = new ArrayList<>();
    protected Button closeButton;
    protected CustomDialog messageDialog;
    protected boolean secretRoom;

    private TCVideoView cameraPreview;
    private boolean frontCamera = true;
    private boolean mirror = true;
    private int pkMode;
    private int beautyLevel = 5;
    private boolean beautyReady;
    private View beautyPanel;

    private final MessageReceiver.GroupSystemMsgListener bigGroupListener = new MessageReceiver.GroupSystemMsgListener() {
        @Override
        public void onGroupSystemMessage(IMMessage msg, String sysGroupId) {
            onBigGroupMessage(msg, sysGroupId);
        }
    };

    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        MessageReceiver.roomParserEnabled = true;
        MessageReceiver.getInstance().addGroupSystemMsgListener(bigGroupListener,
                Collections.singletonList(EnvironmentConfig.IMSDK_BIGGROUDID));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        messageDialog = new CustomDialog(this);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pagerFragments.get(position);
            }

            @Override
            public int getCount() {
                return pagerFragments.size();
            }
        };
    }

    /**
     * Puts the camera preview in the room's video area (front camera, mirrored).
     */
    protected void initCamera(Bundle savedInstanceState) {
        ViewGroup videoArea = findViewById(R.id.rlVideoRoot);
        cameraPreview = new TCVideoView(this);
        videoArea.addView(cameraPreview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (presenter != null && cameraPreview != null) {
            presenter.startPreview(cameraPreview);
            presenter.setMirror(mirror);
        }
    }

    /** 1 while a PK runs (the preview shares the screen with the opponent), 0 otherwise. */
    public void setPkMode(int mode) {
        pkMode = mode;
    }

    public int getPkMode() {
        return pkMode;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (presenter != null) {
            presenter.switchCamera();
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        if (presenter != null) {
            presenter.setMirror(mirror);
        }
    }

    /** Makes the beauty panel ready (once). */
    public void initBeauty() {
        if (beautyReady) {
            return;
        }
        beautyReady = true;
        beautyPanel = findViewById(R.id.llBeautyPanel);
        SeekBar seekBar = findViewById(R.id.sbBeautyLevel);
        seekBar.setProgress(beautyLevel);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                beautyLevel = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void showBeautyPanel() {
        initBeauty();
        beautyPanel.setVisibility(View.VISIBLE);
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    /**
     * Takes a picture of what the camera pushes and hands it to the listener.
     */
    public void setCaptureListener(final LiverLiveRoomFragment.CaptureListener listener) {
        if (presenter == null || listener == null) {
            return;
        }
        presenter.takeSnapshot(bmp -> listener.onCaptured(bmp));
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }

    /**
     * A raw IM message of the room.
     */
    public void handleTimMessage(int type, TIMMessage msg) {
        LogUtil.debug("room tim message " + type);
    }

    @Override
    public void onClick(View v) {
    }

    // ---- what the room fragment asks of the anchor's room ----

    public abstract void exitLive(boolean releaseNow);

    public abstract void onServicePkEnd(ServicePkEndBean pkEndInfo);

    public abstract void endPK();

    public abstract void onBigGroupMessage(IMMessage message, String fromGroupId);

    @Override
    public void exitRoom(boolean needAlert) {
        exitLive(true);
    }

    @Override
    public void stopPlay() {
        if (presenter != null) {
            presenter.stopMainPush();
        }
    }

    @Override
    public void startPkPlay(long timeout) {
    }

    @Override
    public void onPkTimeout(ServicePkEndBean bean) {
        onServicePkEnd(bean);
    }

    @Override
    public void switchToRoom(LiveModel model) {
    }

    @Override
    public void enterPeerRoom(LiveModel model) {
    }

    @Override
    public void onPkClosed() {
        endPK();
    }

    @Override
    public boolean getMessageConfig() {
        return secretRoom;
    }

    @Override
    protected void onDestroy() {
        MessageReceiver.getInstance().removeGroupSystemMsgListener(bigGroupListener);
        MessageReceiver.roomParserEnabled = false;
        chatRoomMgr.registerListener(null, null);
        if (cameraPreview != null) {
            cameraPreview.onDestroy();
        }
        super.onDestroy();
    }
}
