package com.galmeto.live.effects;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomFragment;
import com.galmeto.live.view.TCVideoView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;


/**
 * The anchor room's base: the camera (its preview in the room's video area, front or back, mirror)
 * and the beauty panel over the room base that it shares with the viewer's room. The presenter's
 * pusher shows the camera preview once the subclass has made it; the big group's notices go to
 * onBigGroupMessage.
 */
public abstract class CameraActivity<VM extends BaseViewModel> extends BaseLiveRoomActivity<VM> {
    protected String mChatRoomId;

    private TCVideoView cameraPreview;
    private boolean frontCamera = true;
    private boolean mirror = true;
    private int pkMode;
    private int beautyLevel = 5;
    private boolean beautyReady;
    private View beautyPanel;

    /**
     * Puts the camera preview in the room's video area (front camera, mirrored).
     */
    protected void initCamera(Bundle savedInstanceState) {
        ViewGroup videoArea = findViewById(R.id.rlVideoRoot);
        cameraPreview = new TCVideoView(this);
        videoArea.addView(cameraPreview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
                if (presenter != null) {
                    presenter.setBeautyLevel(progress);
                }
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

    // ---- what the room fragment asks of the anchor's room ----

    public abstract void exitLive(boolean releaseNow);

    public abstract void onServicePkEnd(ServicePkEndBean pkEndInfo);

    public abstract void endPK();

    public abstract void onBigGroupMessage(IMMessage message, String fromGroupId);

    @Override
    public void onGroupSystemMessage(IMMessage message, String roomId) {
        onBigGroupMessage(message, roomId);
    }

    @Override
    public void startPk(long time) {
    }

    @Override
    public void endPk(ServicePkEndBean model) {
        onServicePkEnd(model);
    }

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
    protected void onDestroy() {
        if (cameraPreview != null) {
            cameraPreview.onDestroy();
        }
        super.onDestroy();
    }
}
