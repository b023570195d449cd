/*
 * Shows one guild's details and lets the user apply to join it. The router injects the guild id
 * and entry source, and initViews wires the views, shows the apply button only for the home entry
 * and asks the view model to load the guild. The load result must be observed in observeLiveData
 * so that it reaches bindGuildInfo, which fills the header, level badge, activity and reward text,
 * and up to six member heads. Tapping apply calls the view model, and the apply-result observer
 * then puts the button into the disabled applied state. The lifecycle overrides wrap each base
 * call in tracing hooks.
 */
package com.galmeto.module.info;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildInfoModel;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.module.R;

import kotlin.jvm.JvmField;

/**
 * describe:公会信息详情
 */
@Route(path = "/guild/GuildInfo")
@NBSInstrumented
public class GuildInfoActivity extends BaseActivity<GuildInfoViewModel> {

    /**
     公会ID
     */
    @JvmField
    @Autowired(name = "organize_id",required = true)
     String organizeId ;
    /**
     * Compared against "home" in initViews, where any other value, including this empty default,
     * hides the apply button.
     */
    @JvmField
    @Autowired(name = "from",required = true)
    String fromSource = "";//是否来源于首页

    public NBSTraceUnit nbsTraceUnit;

    LinearLayout memberHeadLayout;
    ImageView headImage,guildLevelImage;
    TextView guildNameText,activityTodayText,guildRewardText,statementText,membersNumText;
    Button applyButton;

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_info;
    }

    @Override
    protected void observeLiveData() {

        //公会信息展示
        viewModel.getGuildInfo().observe(this, new Observer<GuildInfoModel>() {
            @Override
            public void onChanged(@Nullable GuildInfoModel model) {
                // Every emission rebinds the whole screen from the new model.
                bindGuildInfo(model);
            }
        });

        //申请公会成功
        viewModel.getApplyResult().observe(this, new Observer<Boolean>() {
            // Any emission puts the button into the same applied state that bindGuildInfo shows
            // for status 1, so keep the two in step.
            @Override
            public void onChanged(@Nullable Boolean applied) {
                applyButton.setText("已申请");
                applyButton.setEnabled(false);
                applyButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
            }
        });

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initViews();

    }

    void initViews(){
        // Injection has to come first, because fromSource and organizeId are read just below and
        // hold their defaults until it runs.
        ARouter.getInstance().inject(this);

        memberHeadLayout = findViewById(R.id.ll_member_head);
        headImage = findViewById(R.id.headImg);
        guildLevelImage = findViewById(R.id.iv_guild_level);
        guildNameText = findViewById(R.id.tv_guild_name);
        activityTodayText = findViewById(R.id.tv_activity_today);
        guildRewardText = findViewById(R.id.tv_guild_ward);
        statementText = findViewById(R.id.tv_statement);
        membersNumText = findViewById(R.id.tv_members_num);
        applyButton = findViewById(R.id.btn_apply_guild);

        if (fromSource.equals("home")){
            applyButton.setVisibility(View.VISIBLE);
        }else {
            applyButton.setVisibility(View.GONE);
        }

        // Starts the member row empty before bindGuildInfo appends heads to it.
        memberHeadLayout.removeAllViews();

        // With no id nothing is requested, so bindGuildInfo never runs and the views keep their
        // layout defaults.
        if (organizeId != null){
            viewModel.loadGuildInfo(organizeId);
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Sends the injected id; the button changes only when the apply-result LiveData
                // emits.
                viewModel.applyJoinGuild(organizeId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    void bindGuildInfo(GuildInfoModel info){

        // The cover is cropped to a circle, and the default cover is shown until it loads.
        ImageLoader.with(this).load(info.getCover()).placeholder(R.drawable.defult_cover).transform(new CircleCrop()).into(headImage);

        // These status branches set the text, enabled state and background but never the
        // visibility, so a button hidden in initViews for a non-home entry stays hidden; an
        // unknown status hides it as well.
        if (info.getStatus() == 0){//未申请状态
            applyButton.setBackgroundResource(R.drawable.bg_btn_ff6844_ff4444_6radius);
            applyButton.setText("申请入会");
            applyButton.setEnabled(true);
        }else if (info.getStatus()  == 1){//已申请
            applyButton.setText("已申请");
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        }else if (info.getStatus() == 8){//公会满员
            applyButton.setText("公会已满");
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        }else {
            applyButton.setVisibility(View.GONE);
        }
        //公会昵称
        guildNameText.setText(info.getName());
        //公会等级
        if (info.getLevel() == 1){
            guildLevelImage.setImageResource(R.drawable.guild_level1_small);
        }else if (info.getLevel() == 2){
            guildLevelImage.setImageResource(R.drawable.guild_level2_small);
        }else if (info.getLevel() == 3){
            guildLevelImage.setImageResource(R.drawable.guild_level3_small);
        }else if (info.getLevel() == 4){
            guildLevelImage.setImageResource(R.drawable.guild_level4_small);
        }else {
            // Levels outside 1 to 4 hide the badge, and nothing here shows it again.
            guildLevelImage.setVisibility(View.GONE);
        }
        //公会活跃
        activityTodayText.setText(String.format("今日活跃度:%s",info.getToday_active()));
        //公会奖励
        if (info.getToday_get() == 0){
            // A zero reward gets fixed text instead of going through the format argument.
            guildRewardText.setText(String.format("今日公会奖金:0金币"));
        }else {
            guildRewardText.setText(String.format("今日公会奖金:%s金币",info.getToday_get()));
        }


        //公会成员（人）
        membersNumText.setText(String.format("公会成员（%s人）",info.getMembernum_one()));
        //公会简介
        statementText.setText(info.getStatement());

        //动态设置单个公会成员头像的右边距
        int rightMargin = (ScreenUtils.getScreenWidth(this)-ScreenUtils.dip2px(this,70)-ScreenUtils.dip2px(this,44)*6)/5;
        // The margin above splits the width left after a 70dp allowance and six 44dp heads into
        // five gaps: at 1080px wide and density 3 it is (1080 - 210 - 792) / 5 = 15px after
        // integer division, and on a screen narrower than 334dp it goes negative. One params
        // object is shared by every head, so each head, the last included, gets the same width and
        // right margin, and height stays wrap-content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ScreenUtils.dip2px(this,44);//公会成员头像宽度
        layoutParams.rightMargin = rightMargin;

        //公会成员（动态获取头像,并设置公会所有者和管理员）
        for (int i = 0;i < (info.getMember().size() <= 6?info.getMember().size():6);i++){
            // The bound is the smaller of the list size and six, so at most six heads are added
            // and shorter lists add fewer.
            GuildInfoModel.MemberBean bean = info.getMember().get(i);
            View memberHeadView = getLayoutInflater().inflate(R.layout.item_guild_info_member_head,null,false);

            ImageView memberHeadImage = memberHeadView.findViewById(R.id.iv_member_head);
            TextView typeLabelText = memberHeadView.findViewById(R.id.tv_guild_type);

            ImageLoader.with(this).load(info.getMember().get(i).getAvatar()).placeholder(R.drawable.defult_cover).transform(new CircleCrop()).into(memberHeadImage);
            // Type 3 shows the manager tag, types 2 and 4 both show the president tag, and any
            // other type hides the tag.
            if (bean.getType() == 3){
                typeLabelText.setVisibility(View.VISIBLE);
                typeLabelText.setBackgroundResource(R.drawable.rect_rounded_bcbcbc);
                typeLabelText.setText("管理员");
            }else if (bean.getType() == 2 || bean.getType() == 4){
                typeLabelText.setVisibility(View.VISIBLE);
                typeLabelText.setBackgroundResource(R.drawable.rect_rounded_ff4444);
                typeLabelText.setText("会长");
            }else {
                typeLabelText.setVisibility(View.GONE);
            }

            memberHeadLayout.addView(memberHeadView,layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before the base onCreate so that the base setup falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the state monitor before the base call runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
