/*
 * Shows the current guild's managers as a row of avatars and links to the edit-guild and
 * add-manager screens. Each onResume asks the view model to reload the managers. The observer set
 * up in observeLiveData copies the result into members and rebuilds the row through showManagers,
 * so coming back from another screen refreshes it. An avatar tap opens that user's home page, and
 * the two header controls go through onClick with the injected guild id and level. A RESULT_OK
 * result closes the screen.
 */
package com.galmeto.module.manage;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.module.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

/**
 * describe:公会管理
 */
@Route(path = "/guild/GuildManage")
@NBSInstrumented
public class GuildManageActivity extends BaseActivity<ManageViewModel> implements View.OnClickListener{

    LinearLayout editGuildLayout,membersLayout;
    ImageView addManageImage;
    TextView managersNumText;
    public NBSTraceUnit nbsTraceUnit;
    /**
     * Holds the latest manager list from the view model, and showManagers reads only this list.
     */
    private List<GuildMemberListModel.MemeberBean> members = new ArrayList<>();

    @JvmField
    @Autowired(name = "organize_id",required = true)
    String organizeId = "";//公会id
    /**
     * Only passed on to the add-manager screen.
     */
    @JvmField
    @Autowired(name = "guildLevel",required = true)
    String guildLevel = "";//公会等级


    @Override
    protected int requestLayoutId() {
        return R.layout.activity_manage_guild;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected void observeLiveData() {
        //管理列表
        viewModel.getManagers().observe(this, new Observer<List<GuildMemberListModel.MemeberBean>>() {
            @Override
            public void onChanged(@Nullable List<GuildMemberListModel.MemeberBean> memeberBeans) {
                // The list is cleared and refilled on every emission, so earlier results never
                // linger.
                members.clear();
                members.addAll(memeberBeans);
                showManagers();
            }
        });
    }

    void initViews(){
        // Must run before any click, since onClick reads organizeId and guildLevel.
        ARouter.getInstance().inject(this);

        editGuildLayout = findViewById(R.id.ll_edit_guild);
        addManageImage = findViewById(R.id.iv_add_manage);
        membersLayout = findViewById(R.id.ll_manage_members);
        managersNumText = findViewById(R.id.tv_managers_num);

        editGuildLayout.setOnClickListener(this);
        addManageImage.setOnClickListener(this);
        //当前用户是公会管理员时不显示添加（加号）按钮
        if (GuildInfoManager.INSTANCE.isGuildManager()){
            addManageImage.setVisibility(View.GONE);
        }else {
            addManageImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Reloading on every resume, not only at creation, keeps the row current after the edit or
        // add screens return.
        refreshManagers();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.galmeto.module.manage.GuildManageActivity");
    }

    void refreshManagers(){
        viewModel.loadManagers();
    }

    void showManagers(){
        // Clearing first stops repeated emissions from stacking duplicate avatars; an empty list
        // leaves the row empty with a count of 0.
        membersLayout.removeAllViews();
        managersNumText.setText("管理员（" + members.size() +"人)");
        ImageView memberHead;
        for (int i = 0;i < members.size();i++){
            GuildMemberListModel.MemeberBean bean = members.get(i);
            memberHead = new ImageView(this);
            ImageLoader.with(this).load(bean.getAvatar()).placeholder(R.drawable.defult_cover).transform(new CircleCrop()).into(memberHead);
            // Each avatar gets its own 46dp square params with a 10dp left margin, so the first
            // avatar is indented too.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ScreenUtils.dip2px(this,46);
            layoutParams.height = ScreenUtils.dip2px(this,46);
            layoutParams.leftMargin = ScreenUtils.dip2px(this,10);
            membersLayout.addView(memberHead,layoutParams);

            memberHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // bean is declared inside the loop body, so each listener opens the member it
                    // was created for.
                    openUserHome(bean,view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    final void openUserHome(GuildMemberListModel.MemeberBean bean,View view){
        // The uid string is parsed with Integer.valueOf, which throws NumberFormatException if it
        // is not a decimal int.
        PRouter.navigatePostcard(this, ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid",Integer.valueOf(bean.getUid()).intValue())

        );
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Views other than the two header controls fall through to the exit hook without
        // navigating.
        int viewId = view.getId();
        //编辑公会
        if (viewId == R.id.ll_edit_guild) {
            // Sends the guild id with from=modify to the create-or-edit route.
            PRouter.navigatePostcard(this,ARouter.getInstance()
                    .build("/guild/CreateOrEditGuild")
                    .withString("organize_id",organizeId)
                    .withString("from","modify")
            );
        } else if (viewId == R.id.iv_add_manage) {
            PRouter.navigatePostcard(this, ARouter.getInstance()
                    .build("/guild/GuildManagersList")
                    .withString("guildLevel",guildLevel)

            );
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this screen, whatever its request code.
        if (resultCode == Activity.RESULT_OK){
            finish();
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
    protected void onStart() {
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
