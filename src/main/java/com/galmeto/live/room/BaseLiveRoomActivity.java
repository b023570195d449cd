/*
 * Runs a viewer room screen with the screen kept on, and turns on the IM room-message parser while
 * any such room is alive. On creation it counts the room, enables the parser and subscribes to the
 * big group's system notices. On destroy it unsubscribes, counts down and disables the parser only
 * when the last room goes. BaseRoomInterface callbacks for stopping play, starting or timing out a
 * PK and entering a peer room are routed to the presenter, to the subclass's abstract
 * startPk/endPk, or to switchToRoom.
 */
package com.galmeto.live.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.im.MessageReceiver;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The viewer room's base: the room's presenter and IM group manager, the pager of room fragments, the
 * close button and the notice dialog; it parses room messages while it lives and hands the big
 * group's notices (world notices, PK, level-up ...) to onGroupSystemMessage.
 */
public abstract class BaseLiveRoomActivity<VM extends BaseViewModel> extends BaseActivity<VM>
        implements BaseRoomInterface, View.OnClickListener {
    protected RoomActivityPresenter presenter;
    protected TCChatRoomMgr chatRoomMgr = TCChatRoomMgr.getInstance();
    protected String roomId;
    protected boolean isSecret;
    protected View closeButton;
    protected ViewPager fragmentPager;
    protected List<Fragment> fragmentList = new ArrayList<>();
    protected FragmentPagerAdapter fragmentAdapter;
    protected CustomDialog noticeDialog;
    /**
     * Static, so it is shared by every room instance. It is raised in onActivityCreateStart and
     * lowered in onDestroy. This lets a newer room stay parsed while an older one is destroyed:
     * two rooms give a count of 2, and destroying one leaves 1 with the parser still on.
     */
    private static int liveRoomCount;

    /**
     * Kept in a field so that onDestroy removes the very object that was added. It forwards each
     * notice to the subclass's abstract onGroupSystemMessage.
     */
    private final MessageReceiver.GroupSystemMsgListener bigGroupListener = new MessageReceiver.GroupSystemMsgListener() {
        @Override
        public void onGroupSystemMessage(IMMessage msg, String sysGroupId) {
            BaseLiveRoomActivity.this.onGroupSystemMessage(msg, sysGroupId);
        }
    };

    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        liveRoomCount++;
        MessageReceiver.roomParserEnabled = true;
        // The listener is registered for a one-element list, so only the big group's id is
        // subscribed here.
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
        noticeDialog = new CustomDialog(this);
        // The adapter reads fragmentList on every call rather than copying it. Code that changes
        // the list must therefore call notifyDataSetChanged on the adapter, as
        // FragmentPagerAdapter requires.
        fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
    }

    /**
     * Public access to the support FragmentManager for code outside this activity, such as
     * fragments or dialogs that need the activity's manager.
     */
    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }

    /**
     * A raw IM message of the room.
     */
    public void onTimMessage(int type, TIMMessage msg) {
        LogUtil.debug("room tim message " + type);
    }

    @Override
    public void onClick(View v) {
    }

    /** A notice of the big group (or another group the room listens to). */
    public abstract void onGroupSystemMessage(IMMessage message, String roomId);

    public abstract void startPk(long time);

    public abstract void endPk(ServicePkEndBean model);

    /**
     * Does nothing until a subclass has set presenter. Otherwise it stops the main stream with the
     * flag true.
     */
    @Override
    public void stopPlay() {
        if (presenter != null) {
            presenter.stopMainPlay(true);
        }
    }

    @Override
    public void startPkPlay(long timeout) {
        startPk(timeout);
    }

    @Override
    public void onPkTimeout(ServicePkEndBean bean) {
        endPk(bean);
    }

    @Override
    public void enterPeerRoom(LiveModel model) {
        switchToRoom(model);
    }

    @Override
    public void onPkClosed() {
    }

    /**
     * The message config reported to the room is simply whether the room is secret.
     */
    @Override
    public boolean getMessageConfig() {
        return isSecret;
    }

    @Override
    protected void onDestroy() {
        MessageReceiver.getInstance().removeGroupSystemMsgListener(bigGroupListener);
        // Pre-decrement, so the count is lowered before the test. The parser is switched off only
        // when this was the last live room.
        if (--liveRoomCount == 0) {
            MessageReceiver.roomParserEnabled = false;
        }
        // The chat room manager is the shared instance from getInstance and so outlives this
        // activity. Nulls are registered before the base class is destroyed.
        chatRoomMgr.registerListener(null, null);
        super.onDestroy();
    }
}
