/*
 * Shows one guild's details screen and reloads them from the view model each time the screen
 * resumes. Loaded details come back through the view model's live data into bindGuildDetails,
 * which fills the header, status, amounts, progress bars and a five-column member grid. It also
 * stores the guild id and level that later menu and click actions send on. The caller's guild
 * role, read from GuildInfoManager, decides which edit controls appear and whether the overflow
 * menu offers dismissing or leaving. Upgrade, quit and dismiss calls go to the view model, and
 * their results arrive through the other observers.
 */
package com.galmeto.module.detail;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildDetailsModel;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.constants.UserType;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.Utility;
import com.galmeto.im.IMManager;
import com.galmeto.module.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opened through this router path; this class reads no launch extras, so all guild data comes from
 * the view model load.
 */
@Route(path = "/guild/GuildDetails")
@NBSInstrumented
public class GuildDetailsActivity extends BaseActivity<GuildDetailsViewModel> implements View.OnClickListener {

    /**
     * Single list behind every adapter built in bindGuildDetails and indexed by the member click
     * listener, so a click position always maps to the same entry the grid shows.
     */
    private List<GuildDetailsModel.MemberBean> memberList = new ArrayList<>();
    private MemberAdapter memberAdapter;

    /**
     * Filled in just before the confirm dialog is built; the menu handler picks dismiss or leave
     * wording from the user's role.
     */
    private String dialogTitle;
    private String dialogMessage;
    private String cover;
    private String guildName;
    /**
     * Set only by bindGuildDetails, so it stays null until the first load arrives; the mute
     * toggle, the quit call and the manage screen all read it.
     */
    private String organizeId;
    /**
     * Kept as the raw string from the model; values "1" to "4" choose a level icon and the value
     * is also passed to the manage screen.
     */
    private String level;
    private String statement;

    private TextView tvMoreMembers;
    private TextView tvEditGuild;
    private LinearLayout llEditGuild;
    private TextView tvGuildName;
    private TextView tvGuildLeader;
    private TextView tvGuildWard;
    private ImageView ivGuildLevel;
    private RecyclerView recyclerMembers;
    private LinearLayout llGuildLevel;
    private ProgressBar progressPeopleNum;
    private ProgressBar progressActivityTotal;

    private TextView tvPeopleNum;
    private TextView tvExpend;
    private TextView tvActivityToday;
    private TextView tvActivityTotal;
    private TextView tvGuildMoney;
    private TextView tvGuildStatus;
    private TextView tvInvite;

    private Button btnGuildUpdate;

    private ImageView ivActivityToday;
    private ImageView ivExpend;
    private ImageView ivGuildMoney;
    private ImageView ivGuildWard;
    private ImageView ivGuildStatus;

    private boolean isLoaded;

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_detial;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Looks up every view and makes this activity the click handler for all clickable ones. It
     * then sets the edit controls from the role, which is read once here and not re-checked on
     * reload.
     */
    void initViews(){
        tvMoreMembers = findViewById(R.id.tv_more_members);
        tvEditGuild = findViewById(R.id.tv_edit_guild);
        llEditGuild = findViewById(R.id.ll_edit_guild);
        tvGuildName = findViewById(R.id.tv_guild_name);
        tvGuildLeader = findViewById(R.id.tv_guild_leader);
        tvGuildWard = findViewById(R.id.tv_guild_ward);
        ivGuildLevel = findViewById(R.id.iv_guild_level);
        recyclerMembers = findViewById(R.id.recycler_members);
        llGuildLevel = findViewById(R.id.ll_guild_level);
        progressPeopleNum = findViewById(R.id.progress_people_num);
        progressActivityTotal = findViewById(R.id.progress_activity_total);
        tvPeopleNum = findViewById(R.id.tv_people_num);
        tvExpend = findViewById(R.id.tv_expend);
        tvActivityToday = findViewById(R.id.tv_activity_today);
        tvActivityTotal = findViewById(R.id.tv_activity_total);
        tvGuildMoney = findViewById(R.id.tv_guild_money);
        tvGuildStatus = findViewById(R.id.tv_guild_status);
        tvInvite = findViewById(R.id.tvInvite);
        btnGuildUpdate = findViewById(R.id.btn_guild_update);

        ivActivityToday = findViewById(R.id.iv_activity_today);
        ivExpend = findViewById(R.id.iv_expend);
        ivGuildMoney = findViewById(R.id.iv_guild_money);
        ivGuildWard = findViewById(R.id.iv_guild_ward);
        ivGuildStatus = findViewById(R.id.iv_guild_status);

        tvMoreMembers.setOnClickListener(this);
        tvEditGuild.setOnClickListener(this);
        btnGuildUpdate.setOnClickListener(this);
        llGuildLevel.setOnClickListener(this);

        ivActivityToday.setOnClickListener(this);
        ivExpend.setOnClickListener(this);
        ivGuildMoney.setOnClickListener(this);
        ivGuildWard.setOnClickListener(this);
        ivGuildStatus.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        // Five avatars per row, scrolling vertically.
        GridLayoutManager guildLayoutManager = new GridLayoutManager(this, 5);
        guildLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerMembers.setLayoutManager(guildLayoutManager);
        // A president sees both the edit row and the upgrade button, a manager sees only the edit
        // row, and any other member sees neither.
        if (GuildInfoManager.INSTANCE.isGuildPresident()) {
            llEditGuild.setVisibility(View.VISIBLE);
            btnGuildUpdate.setVisibility(View.VISIBLE);
        } else if (GuildInfoManager.INSTANCE.isGuildManager()) {
            llEditGuild.setVisibility(View.VISIBLE);
            btnGuildUpdate.setVisibility(View.GONE);
        } else {
            llEditGuild.setVisibility(View.GONE);
            btnGuildUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        // The monitoring library's enter and exit calls bracket the real handling so the menu
        // action is recorded around it.
        NBSActionInstrumentation.onMenuItemClickEnter(item, this);
        boolean handled = onToolbarItemSelected(item);
        NBSActionInstrumentation.onMenuItemClickExit();
        return handled;
    }

    /**
     * Item ids match those added in onCreateOptionsMenu. It returns false in every case, including
     * id 4 ("cancel"), which has no branch and does nothing.
     */
    final boolean onToolbarItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 1) {
            // 申请列表
            Postcard postcard = ARouter.getInstance().build("/guild/ApplyGuildList")
                    .withString("from", "detail");
            PRouter.navigatePostcard(this, postcard);
        } else if (id == 2) {
            // 免打扰
            if (IMManager.isMsgDisturb(organizeId)) {
                IMManager.setMsgDisturb(organizeId, false);
                item.setTitle("消息免打扰（已关闭）");
            } else {
                IMManager.setMsgDisturb(organizeId, true);
                item.setTitle("消息免打扰（已开启）");
            }
        } else if (id == 3) {
            // 解散或退出公会
            if(GuildInfoManager.INSTANCE.getUserType() == UserType.GuildPresident.getType()){
                dialogTitle = "解散公会";
                dialogMessage = "是否解散公会?";
            } else {
                dialogTitle = "退出公会";
                dialogMessage = "离开后三天内无法加入其他公会是否确认退出公会?";
            }
            // The confirm button does the work; closing the dialog any other way makes no request.
            new CommonTipDialog.TipBuild()
                    .setTittle(dialogTitle)
                    .setContent(dialogMessage)
                    .build()
                    .show(getSupportFragmentManager())
                    .setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                        @Override
                        public void onDialogPositiveClick(final @NotNull DialogFragment dialog, final @NotNull Object id) {
                            // The role is read again when the user confirms, not taken from when
                            // the dialog opened. A president dismisses the guild; anyone else
                            // leaves, passing the own user id as a string plus the literal "user".
                            if(GuildInfoManager.INSTANCE.getUserType() == UserType.GuildPresident.getType()){
                                viewModel.dismissGuild();
                            } else {
                                viewModel.quitGuild(organizeId, String.valueOf(UserInfoManager.INSTANCE.getUserId()), "user");
                            }
                        }
                    });
        }
        return false;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        refreshData();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.galmeto.module.detail.GuildDetailsActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's order equals its id, so items show in id order 1 to 4.
        menu.add(Menu.FIRST, 1, 1, "公会列表");
        // The mute label reflects the stored state for organizeId, which is still null if the menu
        // is built before the first load completes.
        if (IMManager.isMsgDisturb(this.organizeId)) {
            menu.add(Menu.FIRST, 2, 2, "消息免打扰（已开启）");
        } else {
            menu.add(Menu.FIRST, 2, 2, "消息免打扰（已关闭）");
        }
        if (GuildInfoManager.INSTANCE.getUserType() == UserType.GuildPresident.getType()) {
            menu.add(Menu.FIRST, 3, 3, "解散公会");
        } else {
            menu.add(Menu.FIRST, 3, 3, "退出公会");
        }
        menu.add(Menu.FIRST, 4, 4, "取消");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        boolean selected = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return selected;
    }

    void refreshData() {
        // Results arrive asynchronously through the guild details observer, not as a return value.
        viewModel.loadGuildDetails();
    }

    @Override
    protected void observeLiveData() {
        viewModel.getGuildDetailsData().observe(this, this::bindGuildDetails);
        viewModel.getUpgradeSuccessData().observe(this,integer -> {
            // Reloading after an upgrade refreshes level, amounts and progress so they match the
            // new state shown with the toast.
            refreshData();
            ToastUtil.show(this, "恭喜您，升级成功！");
        });
        viewModel.getQuitGuildData().observe(this,integer -> {
            ToastUtil.show(this, "已离开工会");
            finish();
        });
        viewModel.getDismissGuildData().observe(this,integer -> {
            ToastUtil.show(this, "您的公会已解散");
            // Replaces the cached membership with a normal-user record with empty group and
            // organize ids. Screens that read GuildInfoManager afterwards no longer treat the user
            // as in a guild.
            OrganizeUserTypeBean organizeUserTypeBean = new OrganizeUserTypeBean();
            organizeUserTypeBean.group_id = "";
            organizeUserTypeBean.organize_id = "";
            organizeUserTypeBean.uid = UserInfoManager.INSTANCE.getUserId();
            organizeUserTypeBean.organize_user_type = UserType.Normal.getType();
            GuildInfoManager.INSTANCE.updateOrganizeUserType(organizeUserTypeBean);
            finish();
        });
    }

    /**
     * Fills the whole screen from one model and stores id, level, cover and name for later
     * actions. The numeric fields arrive as strings, and the parse calls throw
     * NumberFormatException on text that is not a number.
     */
    void bindGuildDetails(GuildDetailsModel guildDetailsModel) {
        organizeId = guildDetailsModel.getOrganize_id();
        memberList.clear();
        memberList.addAll(guildDetailsModel.getMember());
        // A fresh adapter is made on every load but shares memberList and the single child-click
        // listener with the previous ones.
        memberAdapter = new MemberAdapter(R.layout.item_guild_member, memberList);
        memberAdapter.setOnItemChildClickListener(onItemChildClickListener);
        recyclerMembers.setAdapter(memberAdapter);
        tvGuildName.setText(guildDetailsModel.getName());
        level = guildDetailsModel.getLevel();
        statement = guildDetailsModel.getStatement();
        tvGuildLeader.setText(guildDetailsModel.getOwner());
        // Levels "1" to "4" each choose a small icon; any other value hides the icon.
        if (level.equals("1")) {
            ivGuildLevel.setImageResource(R.drawable.guild_level1_small);
        } else if (guildDetailsModel.getLevel().equals("2")) {
            ivGuildLevel.setImageResource(R.drawable.guild_level2_small);
        } else if (guildDetailsModel.getLevel().equals("3")) {
            ivGuildLevel.setImageResource(R.drawable.guild_level3_small);
        } else if (guildDetailsModel.getLevel().equals("4")) {
            ivGuildLevel.setImageResource(R.drawable.guild_level4_small);
        } else {
            ivGuildLevel.setVisibility(View.GONE);
        }
        // A stopped guild shows the grey "stopped" tag; otherwise the green "normal" tag is used.
        if (guildDetailsModel.isIs_stop() == true) {
            tvGuildStatus.setText("停摆");
            tvGuildStatus.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        } else {
            tvGuildStatus.setText("正常");
            tvGuildStatus.setBackgroundResource(R.drawable.bg_btn_3fce84_6radius);
        }
        // Both amounts are parsed to float and then formatted by Utility.numformat before being
        // shown.
        String data = Utility.numformat(Float.parseFloat(guildDetailsModel.getToday_get()));
        String money = Utility.numformat(Float.parseFloat(guildDetailsModel.getSalary()));
        // From API 24 the number is wrapped in a colored font tag and parsed with the legacy HTML
        // mode; older versions get the same text with no color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvGuildWard.setText(Html.fromHtml("<font color='#fe300b'>" + data + "</font>金币", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvGuildWard.setText(data + "金币");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvGuildMoney.setText(Html.fromHtml("<font color='#fe300b'>" + money + "</font>金币", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvGuildMoney.setText(money + "金币");
        }

        // Integer percentage, with the fraction dropped. For example, 12 of 50 members gives 1200
        // / 50 = 24, and 7 of 30 gives 700 / 30 = 23.
        int num = Integer.parseInt(guildDetailsModel.getMembernum_one()) * 100 / Integer.parseInt(guildDetailsModel.getMembernum_two());
        progressPeopleNum.setProgress(num);
        tvPeopleNum.setText(guildDetailsModel.getMembernum_one() + "/" + guildDetailsModel.getMembernum_two());

        int active;
        // Activity progress is scaled to parts per thousand and capped at 1000 once the current
        // value reaches the target. For example, 350 of 1000 gives 350, 1500 of 1000 gives 1000,
        // and 2.5 of 8 gives 312.5, cast down to 312.
        if (Float.parseFloat(guildDetailsModel.getAll_active_one()) >= Float.parseFloat(guildDetailsModel.getAll_active_two())) {
            active = 1000;
        } else {
            float activeNum = Float.parseFloat(guildDetailsModel.getAll_active_one()) * 1000 / Float.parseFloat(guildDetailsModel.getAll_active_two());
            active = (int) activeNum;
        }
        progressActivityTotal.setProgress(active);
        tvActivityTotal.setText(guildDetailsModel.getAll_active_one() + "/" + guildDetailsModel.getAll_active_two());
        tvActivityToday.setText(guildDetailsModel.getToday_active());
        tvExpend.setText(guildDetailsModel.getExpend());
        cover = guildDetailsModel.getCover();
        guildName = guildDetailsModel.getName();

    }

    /**
     * Binds each member's avatar and role badge into the grid cells, reading from the list it was
     * built with.
     */
    class MemberAdapter extends BaseQuickAdapter<GuildDetailsModel.MemberBean, BaseViewHolder> {

        public MemberAdapter(int layoutResId, @Nullable List<GuildDetailsModel.MemberBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, GuildDetailsModel.MemberBean item) {
            bindMember(helper, item);
        }


        protected void bindMember(BaseViewHolder helper, GuildDetailsModel.MemberBean item) {
            // The placeholder shows until the avatar image loads, and also when it fails to load.
            ImageLoader.with(mContext)
                    .load(item.getAvatar())
                    .placeholder(R.drawable.defult_cover)
                    .into(helper.getView(R.id.iv_member_head));
            // Type 3 gets the grey "admin" badge, and types 2 and 4 both get the red "president"
            // badge.
            if (item.getType() == 3) {
                helper.setVisible(R.id.tv_guild_type, true);
                helper.setBackgroundRes(R.id.tv_guild_type, R.drawable.rect_rounded_bcbcbc);
                helper.setText(R.id.tv_guild_type, "管理员");
            } else if (item.getType() == 4 || item.getType() == 2) {
                helper.setVisible(R.id.tv_guild_type, true);
                helper.setBackgroundRes(R.id.tv_guild_type, R.drawable.rect_rounded_ff4444);
                helper.setText(R.id.tv_guild_type, "会长");
            } else {
                // With false, BaseViewHolder hides the badge. The hide is needed because cells are
                // recycled, and a badge from a previous member would stay visible otherwise.
                helper.setGone(R.id.tv_guild_type, false);
            }
            // Only the avatar is registered as a child click target, so taps on it reach
            // onItemChildClickListener with the cell's position.
            helper.addOnClickListener(R.id.iv_member_head);
        }
    }

    /**
     * Opens the tapped member's home page; the position indexes memberList, and the uid is
     * converted to an int for the route extra.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener =
            new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
                    Postcard postcard = ARouter.getInstance().build("/userCenter/userHome")
                            .withInt("uid", Integer.valueOf(memberList.get(position).getUid()).intValue());
                    PRouter.navigatePostcard(GuildDetailsActivity.this, postcard);
                }
            };

    @Override
    public void onClick(final View v) {
        // Dispatches on the clicked view's id. Navigation buttons open other routes, the upgrade
        // button calls the view model, and each info icon opens a rule dialog.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.tv_more_members) {
            // 更多
            PRouter.navigate(this, "/guild/GuildMembersMore");
        } else if (v.getId() == R.id.tv_edit_guild) {
            // 管理公会
            PRouter.navigatePostcard(this, ARouter.getInstance()
                    .build("/guild/GuildManage")
                    .withString("organize_id", organizeId)
                    .withString("guildLevel", level));
        } else if (v.getId() == R.id.btn_guild_update) {
            // 升级公会
            viewModel.upgradeGuild();
        } else if (v.getId() == R.id.ll_guild_level) {
            // 公会等级
            WebTransportModel webTransportModel = new WebTransportModel();
            // The level page opens in the shared web screen, which gets its URL and title through
            // a Serializable model passed as an extra.
            webTransportModel.setUrl(WebUrlConfig.INSTANCE.getGuildLevel());
            webTransportModel.setTitle("公会等级");
            PRouter.navigatePostcard(this, ARouter.getInstance()
                    .build("/web/web")
                    .withSerializable("web_url_model", webTransportModel));
        } else if(v.getId() == R.id.iv_activity_today) {
            // Each info icon shows its fixed rule text in a plain dialog with no buttons.
            showRuleDialog("今日活跃根据公会成员当天在平台的各种行为如送礼，游戏等来计算，总活跃度是今日活跃度的累计");
        } else if(v.getId() == R.id.iv_expend) {
            showRuleDialog("公会每天20点会从总活跃度中扣除相应的维护消耗");
        } else if(v.getId() == R.id.iv_guild_money) {
            showRuleDialog("公会等级越高公会工资越多，详见公会等级页面");
        } else if(v.getId() == R.id.iv_guild_ward) {
            showRuleDialog("公会奖金按照公会昨日活跃度进行计算，昨日活跃度越高，今日能够获得的奖金越多。昨日活跃度前3的成员可获得更多奖金，只有21点在线可获得，不在线成员无法获得。");
        } else if(v.getId() == R.id.iv_guild_status) {
            showRuleDialog("总活跃度低于每日维护消耗额度，会导致公会日常维护失败，公会进入停摆状态。停摆状态的公会可正常聊天、加人，但不发放每日工资与奖金。");
        } else if(v.getId() == R.id.tvInvite) {
            LogUtil.log("点击了公会邀请");
            // The invite page uses the same web route and extra key as the level page, differing
            // only in URL and title.
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.setUrl(WebUrlConfig.INSTANCE.getInviteButlersIndex());
            webTransportModel.setTitle("公会邀请");
            PRouter.navigatePostcard(this, ARouter.getInstance()
                    .build("/web/web")
                    .withSerializable("web_url_model", webTransportModel));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds a message-only AlertDialog; with no buttons set, the user closes it with back or an
     * outside tap, since cancelable is the default.
     */
    void showRuleDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.create().show();
    }

    /**
     * Public holder of the monitoring library's trace-unit type; nothing in this class reads or
     * writes it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook runs after it, so the whole
        // base-class creation falls inside the recorded span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with the class name, then leaves handling to the normal key
        // dispatch.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The restart begin and end hooks wrap super.onRestart so that call is timed.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the start to the application state monitor before super.onStart, then marks the
        // end of the start phase.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop before the platform's stop handling runs; there is no matching end hook
        // here.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
