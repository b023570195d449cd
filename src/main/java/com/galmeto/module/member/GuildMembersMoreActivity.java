/*
 * Shows a guild's roster, with the owner in a header card, managers in a list nested inside that
 * header, and ordinary members in the main list below. Each resume asks the view model to load the
 * roster. The members LiveData refills the two activity-owned lists that back the adapters and
 * then rebinds the owner card. Long-pressing a row, or the owner card when the current user is not
 * president, opens one full-screen popup with follow or unfollow and, for managers and presidents,
 * removal from the guild. A confirmed removal goes to the view model; on success a leave message
 * is sent to the guild's IM group and the roster is reloaded.
 */
package com.galmeto.module.member;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.constants.UserType;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.event.EventMessageSend;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.utils.Utility;
import com.galmeto.module.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Registered under this route path so other screens can open it through ARouter.
 */
@Route(path = "/guild/GuildMembersMore")
@NBSInstrumented
public class GuildMembersMoreActivity extends BaseActivity<GuildMembersMoreViewModel> {

    public NBSTraceUnit traceUnit;
    private TextView nicknameView;
    private TextView levelView;
    private TextView activeTodayView;
    private TextView activeTotalView;
    private TextView statusView;
    private RelativeLayout rootLayout;
    private ImageView headImage;
    private RecyclerView managersRecycler;
    RecyclerView recyclerMembers;
    private MembersListAdapter memberAdapter;
    private MembersListAdapter adminAdapter;
    /**
     * Overwritten by the adapter each time a row is bound, so it holds the nickname of whichever
     * row was bound last.
     */
    private String nickname;

    /**
     * Backs memberAdapter, which was built on this list, so the observer clears and refills it in
     * place instead of assigning a new list.
     */
    private List<GuildMemberListModel.MemeberBean> memberList = new ArrayList<>();
    /**
     * Backs adminAdapter in the header and is refilled in place the same way as memberList.
     */
    private List<GuildMemberListModel.MemeberBean> adminList = new ArrayList<>();
    /**
     * The popup currently or last shown. showMemberPopup returns early while it is showing, so at
     * most one is open, and each popup action dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * These three views are looked up again from each new popup's layout, so they always refer to
     * the popup most recently shown.
     */
    private TextView followView;
    private TextView blacklistView;
    private TextView reportView;

    /**
     * Set by bindOwner. The follow observer flips its follow flag when the result belongs to the
     * owner, because the owner's popup works on a temporary copy.
     */
    private GuildMemberListModel.OwnerBean owner;
    private int pendingType;


    @Override
    protected void observeLiveData() {
        // Replaces both lists wholesale. A null member or admin list from the model leaves that
        // section empty rather than keeping stale rows.
        viewModel.getMembersData().observe(this, new Observer<GuildMemberListModel>() {
            @Override
            public void onChanged(@Nullable GuildMemberListModel model) {
                memberList.clear();
                if (model.getMemeber() != null) {
                    memberList.addAll(model.getMemeber());
                }
                // Required because the list was mutated in place; without it the RecyclerView
                // keeps drawing the old rows.
                memberAdapter.notifyDataSetChanged();
                adminList.clear();
                if (model.getAdmin() != null) {
                    adminList.addAll(model.getAdmin());
                }
                adminAdapter.notifyDataSetChanged();

                // The owner is bound after both lists, so the header card is refreshed on every
                // load, including reloads after a removal.
                bindOwner(model.getOwner());
            }
        });

        // Reacts to a finished follow or unfollow request. The toast is chosen from the flag
        // before it is flipped below, so a true flag shows the unfollow text.
        viewModel.getFollowData().observe(this, new Observer<GuildMemberListModel.MemeberBean>() {
            @Override
            public void onChanged(@Nullable GuildMemberListModel.MemeberBean bean) {
                if (bean.isIs_concern()) {
                    ToastUtil.show(GuildMembersMoreActivity.this, "取消关注").show();
                } else {
                    ToastUtil.show(GuildMembersMoreActivity.this, "关注成功").show();
                }
                // Only the bean built for the owner card carries the owner mark. For it the cached
                // OwnerBean is flipped, because the next long-press copies that flag into a fresh
                // bean; for other members the bean itself is flipped.
                if (bean.isOwner()) {
                    owner.setIs_concern(!owner.isIs_concern());
                } else {
                    bean.setIs_concern(!bean.isIs_concern());
                }
            }
        });

        // After a successful removal the guild group is told who left, and the roster is fetched
        // again so the removed row disappears.
        viewModel.getKickData().observe(this, new Observer<GuildMemberListModel.MemeberBean>() {
            @Override
            public void onChanged(@Nullable GuildMemberListModel.MemeberBean bean) {
                ToastUtil.show(GuildMembersMoreActivity.this, "踢出公会成功").show();

                sendLeaveMessage(bean.getUid(), bean.getNickname());
                fetchMembers();
            }
        });

        // This LiveData carries no data; each emission only triggers the medals dialog.
        viewModel.getYaMedalsData().observe(this, new Observer<Unit>() {
            @Override
            public void onChanged(@Nullable Unit it) {
                CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(GuildMembersMoreActivity.this,
                        GuildMembersMoreActivity.this.supportFM);
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_members_more;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initRecyclerView();
    }

    /**
     * Sets up the main vertical list over memberList. The adapter must exist before initHeader
     * runs, because the header is attached to it.
     */
    void initRecyclerView() {
        recyclerMembers = (RecyclerView) findViewById(R.id.recycler_members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMembers.setLayoutManager(layoutManager);
        memberAdapter = new MembersListAdapter(false, R.layout.item_member_more_list, memberList);
        recyclerMembers.setAdapter(memberAdapter);
        initHeader();
        memberAdapter.setOnItemChildClickListener(memberClickListener);
        memberAdapter.setOnItemChildLongClickListener(memberLongClickListener);

    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Reloading on every resume picks up changes made elsewhere, for example after returning
        // from a user's home page.
        fetchMembers();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private BaseQuickAdapter.OnItemChildClickListener memberClickListener = (adapter, view, position) -> {
        if (memberList != null) {
            openUserHome(memberList.get(position), UserType.GuildMember.getType());
        }
    };

    /**
     * The uid string is turned into an int for the route, so a non-numeric uid throws
     * NumberFormatException here.
     */
    private void openUserHome(GuildMemberListModel.MemeberBean member, int type) {
        Postcard postcard = ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", Integer.valueOf(member.getUid()).intValue());
        PRouter.navigatePostcard(GuildMembersMoreActivity.this, postcard);
    }

    /**
     * Returns true to consume the long press, so the same gesture does not also fire the row's
     * ordinary click.
     */
    private BaseQuickAdapter.OnItemChildLongClickListener memberLongClickListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            if (memberList != null) {
                showMemberPopup(view, memberList.get(i), UserType.GuildMember.getType());
            }
            return true;
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener adminClickListener = (adapter, view, position) -> {
        if (memberList != null) {
            openUserHome(adminList.get(position), UserType.GuildManager.getType());
        }
    };

    private BaseQuickAdapter.OnItemChildLongClickListener adminLongClickListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            if (memberList != null) {
                showMemberPopup(view, adminList.get(i), UserType.GuildMember.getType());
            }
            return true;
        }
    };

    /**
     * Builds the header that holds the owner card and the managers list. Inflating with a null
     * parent leaves layout params to the adapter. The nested RecyclerView gets its own vertical
     * manager and an adapter over adminList with the manager badge enabled.
     */
    void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.members_more_header, null, false);
        memberAdapter.addHeaderView(header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        managersRecycler = (RecyclerView) header.findViewById(R.id.recycler_managers);
        managersRecycler.setLayoutManager(layoutManager);

        rootLayout = (RelativeLayout) header.findViewById(R.id.rl_root);
        headImage = (ImageView) header.findViewById(R.id.headImg);
        nicknameView = (TextView) header.findViewById(R.id.nickname);
        levelView = (TextView) header.findViewById(R.id.tv_user_level);
        activeTodayView = (TextView) header.findViewById(R.id.tv_activity_today);
        activeTotalView = (TextView) header.findViewById(R.id.tv_activity_total);
        statusView = (TextView) header.findViewById(R.id.tv_status);
        managersRecycler = (RecyclerView) header.findViewById(R.id.recycler_managers);
        adminAdapter = new MembersListAdapter(true, R.layout.item_member_more_list, adminList);
        managersRecycler.setAdapter(adminAdapter);
        adminAdapter.setOnItemChildClickListener(adminClickListener);
        adminAdapter.setOnItemChildLongClickListener(adminLongClickListener);
    }

    /**
     * No result is returned; the loaded roster arrives later through the getMembersData observer.
     */
    void fetchMembers() {
        viewModel.loadMembers("", "1");
    }

    /**
     * Caches the owner and fills the header card. The activity strings are parsed as floats before
     * formatting, so a non-numeric value throws NumberFormatException and a null one throws
     * NullPointerException.
     */
    void bindOwner(GuildMemberListModel.OwnerBean bean) {
        owner = bean;
        ImageLoader.with(this).load(bean.getAvatar()).transform(new CircleCrop()).error(R.drawable.defult_cover).into(headImage);
        levelView.setBackgroundResource(Utility.getSmallLevelBg(bean.getLevel()));
        levelView.setText(String.valueOf(bean.getLevel()));
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
        levelView.setTypeface(fontFace);
        nicknameView.setText(bean.getNickname());
        activeTodayView.setText("今日活跃  " + Utility.numformat(Float.parseFloat(bean.getToday_active())));
        activeTotalView.setText("总活跃  " + Utility.numformat(Float.parseFloat(bean.getAll_active())));
        // Each of the two known status strings gets white text on its own coloured background. Any
        // other value, such as a last-seen time, gets grey text and keeps whatever background the
        // view already has.
        if (bean.getLast_login_time().equals("在线")) {
            statusView.setTextColor(getResources().getColor(R.color.white));
            statusView.setBackgroundResource(R.drawable.bg_btn_3fce84_6radius);
        } else if (bean.getLast_login_time().equals("离线")) {
            statusView.setTextColor(getResources().getColor(R.color.white));
            statusView.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        } else {
            statusView.setTextColor(getResources().getColor(R.color.color_BCBCBC));
        }
        statusView.setText(bean.getLast_login_time());
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Postcard postcard = ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", Integer.valueOf(bean.getUid()).intValue());
                PRouter.navigatePostcard(GuildMembersMoreActivity.this, postcard);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Members can open the owner's popup, but a president pressing their own card cannot. The
        // popup works on MemeberBean, so the owner's uid and follow flag are copied into a new
        // bean. The owner mark tells the follow observer to update the cached owner. Returning
        // false lets the press go unhandled when no popup is shown.
        rootLayout.setOnLongClickListener((v) -> {
            if (!GuildInfoManager.INSTANCE.isGuildPresident()) {
                GuildMemberListModel.MemeberBean presidentBean = new GuildMemberListModel.MemeberBean();
                presidentBean.setOwner(true);
                presidentBean.setUid(bean.getUid());
                presidentBean.setIs_concern(bean.isIs_concern());
                showMemberPopup(v, presidentBean, UserType.GuildPresident.getType());
                return true;
            }
            return false;
        });
    }


    /**
     * Shows nothing while a popup is already open, or when the member is the current user; the ids
     * are compared as strings.
     */
    private void showMemberPopup(View rootView, GuildMemberListModel.MemeberBean member, int userType) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
//        如果是自己不显示
        if (member.getUid().equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow1, null);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Setting a background, together with focusable and outside-touchable, lets a touch
        // outside the content or the Back key close the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The views are wired after the window is shown; they act on this member until the popup
        // is dismissed.
        initPopupViews(popupView, member, userType);
    }

    /**
     * Relabels the popup's second option as removal from the guild and its third as a cancel
     * button. Removal is offered only when the current user is a guild manager or president.
     */
    private void initPopupViews(View popupView, GuildMemberListModel.MemeberBean member, int userType) {
        View closeView = popupView.findViewById(R.id.view_cancel);
        followView = (TextView) popupView.findViewById(R.id.tv_follow1);
        blacklistView = (TextView) popupView.findViewById(R.id.tv_add_blacklist1);
        reportView = (TextView) popupView.findViewById(R.id.tv_jubao_user1);


        if (GuildInfoManager.INSTANCE.isGuildManager() || GuildInfoManager.INSTANCE.isGuildPresident()) {
            blacklistView.setVisibility(View.VISIBLE);
        } else {
            blacklistView.setVisibility(View.GONE);
        }

        // The label follows the flag held right now, which the follow observer flips after each
        // successful request.
        if (member.isIs_concern()) {
            followView.setText("取消关注");
        } else {
            followView.setText("关注");
        }
        blacklistView.setText("请离公会");
        reportView.setText("取消");

        closeView.setOnClickListener(v -> {
            dismissPopup(v);
        });
        followView.setOnClickListener(v -> {
            onFollowClick(member, v);
        });

        blacklistView.setOnClickListener(v -> {
            onKickClick(member, v);
        });

        reportView.setOnClickListener(v -> {
            onCloseClick(v);
        });

    }

    final void dismissPopup(View v) {
        popupWindow.dismiss();
    }

    /**
     * Sends the opposite of the current state: an unfollow request for a followed member, a follow
     * request otherwise. The result arrives through the follow observer.
     */
    final void onFollowClick(GuildMemberListModel.MemeberBean member, View v) {
        popupWindow.dismiss();
        if (member.isIs_concern()) {
            sendMemberAction(member, "cancel");
        } else {
            sendMemberAction(member, "follow");
        }
    }

    /**
     * Removal is not sent directly. It waits for the confirmation dialog, and only its positive
     * button calls organizeMember; the negative button and dismissal do nothing.
     */
    final void onKickClick(GuildMemberListModel.MemeberBean member, View v) {
        popupWindow.dismiss();
        new CommonTipDialog
                .TipBuild()
                .setTittle("请离公会")
                .setContent("是否要将当前用户请离公会?")
                .build()
                .show(getSupportFragmentManager())
                .setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object extra) {
                        organizeMember(member);
                    }

                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object extra) {
                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object extra) {
                    }
                });
    }

    final void onCloseClick(View v) {
        popupWindow.dismiss();
    }

    private void sendMemberAction(GuildMemberListModel.MemeberBean member, String action) {
        viewModel.followMember(member, action);
    }

    /**
     * Success comes back through getKickData, which notifies the group and reloads the roster.
     */
    private void organizeMember(GuildMemberListModel.MemeberBean member) {
        viewModel.kickMember(member, "organize");
    }

    /**
     * Sends a custom leave message to the IM group whose id GuildInfoManager holds. Only a
     * successful send is posted on the default EventBus as EventMessageSend, for any subscriber
     * showing the message.
     */
    private void sendLeaveMessage(String uid, String nickname) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.INSTANCE.getGroupId());
        GuildLeaveMessage message = new GuildLeaveMessage(uid, nickname, GuildInfoManager.INSTANCE.getGroupId());
        conversation.sendMessage(message.buildTimMsg(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                EventBus.getDefault().post(new EventMessageSend(message));
            }
        });
    }

    /**
     * One adapter class serves both lists; isManager decides whether the member-type badge is
     * shown.
     */
    class MembersListAdapter extends BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder> {
        private boolean isManager;

        public MembersListAdapter(boolean isManager, int layoutResId, @Nullable List<GuildMemberListModel.MemeberBean> data) {
            super(layoutResId, data);
            this.isManager = isManager;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GuildMemberListModel.MemeberBean bean) {
            bindMemberItem(baseViewHolder, bean);
        }

        /**
         * Binds one row. Unlike the owner card, activity values are shown as given, without
         * parsing or formatting.
         */
        protected void bindMemberItem(BaseViewHolder baseViewHolder, GuildMemberListModel.MemeberBean bean) {
            ImageLoader.with(mContext).load(bean.getAvatar()).error(R.drawable.defult_cover).transform(new CircleCrop()).into(baseViewHolder.getView(R.id.headImg));
            if (isManager) {
                baseViewHolder.setVisible(R.id.tv_member_type, true);
            } else {
                // setGone with false hides the badge entirely, so ordinary member rows take no
                // space for it.
                baseViewHolder.setGone(R.id.tv_member_type, false);
            }
            nickname = bean.getNickname();
            baseViewHolder.setText(R.id.nickname, nickname);
            baseViewHolder.setText(R.id.tv_activity_today, "今日活跃  " + bean.getToday_active());
            baseViewHolder.setText(R.id.tv_activity_total, "总活跃  " + bean.getAll_active());
            // Uses the same status colour rules as the owner card: the two known strings get white
            // text on coloured backgrounds, and anything else gets grey text.
            if (bean.getLast_login_time().equals("在线")) {
                baseViewHolder.setTextColor(R.id.tv_status, getResources().getColor(R.color.white));
                baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.bg_btn_3fce84_6radius);
            } else if (bean.getLast_login_time().equals("离线")) {
                baseViewHolder.setTextColor(R.id.tv_status, getResources().getColor(R.color.white));
                baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.bg_btn_bcbcbc_6radius);
            } else {
                baseViewHolder.setTextColor(R.id.tv_status, getResources().getColor(R.color.color_BCBCBC));
            }
            baseViewHolder.setText(R.id.tv_status, bean.getLast_login_time());
            // Registering rl_root as a child view is what lets the activity's item-child click and
            // long-click listeners fire for that row.
            baseViewHolder.addOnClickListener(R.id.rl_root);
            baseViewHolder.addOnLongClickListener(R.id.rl_root);
            baseViewHolder.setBackgroundRes(R.id.tv_user_level, Utility.getSmallLevelBg(bean.getLevel()));
            baseViewHolder.setText(R.id.tv_user_level, String.valueOf(bean.getLevel()));
            // The font is created from assets again on every bind, as in bindOwner.
            Typeface fontFace = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
            baseViewHolder.setTypeface(R.id.tv_user_level, fontFace);
        }
    }

    /**
     * The trace engine starts before super.onCreate, so the base activity's setup falls inside the
     * traced span.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press, then leaves handling to the superclass, so the return value is
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The restart begin and end markers bracket super.onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity started before the superclass runs, and the end
        // marker is recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stopping is reported before super.onStop, matching the order used in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
