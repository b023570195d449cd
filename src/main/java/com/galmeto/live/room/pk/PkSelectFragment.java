/*
 * Shows one page of PK candidates: type 0 lists online anchors under a random-match header, and
 * type 1 lists followed anchors. Lists load through loadCanPkAnchors(type, page), and the
 * SmartRefreshHelper calls invoke to refresh or load the next page. For a random match, the button
 * starts a 60 s countdown and asks for a random anchor when 55 s remain. When avatarView settles
 * on that anchor, the UI locks and the listener gets the anchor 1.5 s later. The button's label
 * doubles as the match state, read by both onClick and the random-anchor observer.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.refresh.SmartRefreshHelper;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.CommonEmptyView;
import com.galmeto.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * pk选择主播
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class PkSelectFragment extends BaseFragment<PKListViewModel>
        implements View.OnClickListener, Function1<Integer, Unit> {

    PKInterface listener;
    RecyclerView recyclerView;
    PKSelectAdapter adapter;
    List<PKLiveAnchorBean> anchors = new ArrayList<>();
    SmartRefreshLayout refreshLayout;
    SmartRefreshHelper refreshHelper;
    CommonEmptyView emptyView;
    /**
     * Like the header widgets below, this is set only when type is 0. For type 1 these fields stay
     * null, which is why the observers check them.
     */
    RandomPKAvatarView avatarView;

    //随机匹配界面控件
    TextView stateText;
    TextView contentText;
    TextView timerText;
    Button matchButton;
    /**
     * Replaced each time a match starts. It is cancelled on user cancel, on a successful pick, on
     * a null random result and in onDestroyView.
     */
    RandomPKTimer timer;

    /**
     * The next page to request. It starts at 1 and then takes npi from each non-null response.
     */
    int page = 1;
    int type;//0当前在线主播，1已关注主播

    //设置监听器
    public void setListener(PKInterface listener) {
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public PkSelectFragment(int type) {
        this.type = type;
    }

    @Override
    protected void observeLiveData() {
        // A null result counts as a failed fetch for the refresh helper. A non-null one replaces
        // the list with this response's data, and null data yields an empty list.
        viewModel.canPkAnchorsResult.observe(this, anchorBeans -> {
            if (anchorBeans != null) {
                anchors.clear();
                if (anchorBeans.data != null) {
                    anchors.addAll(anchorBeans.data);
                }
                adapter.notifyDataSetChanged();
                refreshHelper.onFetchDataFinish(anchorBeans.data);
                // Later calls to invoke with a non-zero argument request this page. Example: a
                // response with npi 3 makes invoke(1) load page 3.
                page = anchorBeans.npi;
                if (anchorBeans.data != null && !anchorBeans.data.isEmpty()) {
                    if (contentText != null) {
                        contentText.setVisibility(View.GONE);
                    }
                    // The avatar strip is filled only once, while it is still empty. It gets a
                    // reversed copy, so the list keeps its order. Example: data [A, B, C] gives
                    // the strip [C, B, A].
                    if (avatarView != null && avatarView.getAnchors().isEmpty()) {
                        List<PKLiveAnchorBean> showAnchors = new ArrayList<>();
                        showAnchors.addAll(anchorBeans.data);
                        Collections.reverse(showAnchors);
                        avatarView.showAnchors(showAnchors);
                    }
                } else {
                    if (contentText != null) {
                        contentText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                refreshHelper.onFetchDataError();
            }
        });
        // A non-null random anchor, while a match runs, first installs the callback, then adds the
        // anchor; one that comes after the match was cancelled is ignored. onSelected
        // stops the countdown and locks the UI before notifying the listener after a delay. A null
        // result only cancels the timer.
        viewModel.randomAnchorResult.observe(this, new Observer<PKLiveAnchorBean>() {
            @Override
            public void onChanged(PKLiveAnchorBean anchor) {
                if (anchor != null) {
                    // Checks that a match is still running by comparing the button label with the
                    // one onClick sets at start. The labels here and in onClick must stay
                    // identical.
                    if (avatarView != null && "取消匹配".equals(matchButton.getText().toString())) {
                        avatarView.setSelectCallback(new RandomPKAvatarView.SelectCallback() {
                            @Override
                            public void onSelected() {
                                timer.cancel();
                                timerText.setText("即将发起PK");
                                stateText.setText("匹配成功");
                                matchButton.setVisibility(View.GONE);
                                MainThreadHelper.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener is read when the delayed task runs, 1500 ms
                                        // after onSelected, so a listener still null at that point
                                        // gets nothing.
                                        if (listener != null) {
                                            listener.onAnchorSelected(anchor);
                                        }
                                    }
                                }, 1500);
                            }
                        });
                        avatarView.addAnchor(anchor);
                    }

                } else {
                    timer.cancel();
                }
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_pk_select;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void setViewData(Bundle bundle) {
        // The first load uses page 1, as the field is initialised.
        viewModel.loadCanPkAnchors(type, page);
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.pkRecyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
        refreshLayout = rootView.findViewById(R.id.pkSmartRefreshLayout);
        emptyView.setEmptyTips("没有可以PK的主播");
        adapter = new PKSelectAdapter(R.layout.item_pk_select, anchors);
        adapter.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Only the online page gets the random-match header. The inflated view has no parent
        // because the adapter attaches it as a header row.
        if (type == 0) {
            View randomPkView = LayoutInflater.from(getContext()).inflate(R.layout.random_pk, null, false);
            stateText = randomPkView.findViewById(R.id.tvPkState);
            contentText = randomPkView.findViewById(R.id.tvPkContent);
            timerText = randomPkView.findViewById(R.id.tvPkTimer);
            matchButton = randomPkView.findViewById(R.id.btnMatchPk);
            avatarView = randomPkView.findViewById(R.id.randomPKAvatarView);
            matchButton.setOnClickListener(this);
            adapter.addHeaderView(randomPkView);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setPkCallback(new PKSelectAdapter.PkCallback() {
            @Override
            public void onStartPk(PKLiveAnchorBean anchorBean) {
                if (listener != null) {
                    listener.onAnchorSelected(anchorBean);
                }
            }
        });
        // Passing this as the callback lets the helper drive loading through invoke.
        refreshHelper = new SmartRefreshHelper<>(adapter, recyclerView, refreshLayout, emptyView, PKListViewModel.PAGE_SIZE,
                8, true, this);
    }

    /**
     * The helper passes 0 to refresh, which resets page to 1. Any other value requests the page
     * saved from the last response's npi. The argument must not be null, since comparing it with 0
     * unboxes it.
     */
    @Override
    public Unit invoke(Integer integer) {
        if (integer == 0) {
            page = 1;
        }
        viewModel.loadCanPkAnchors(type, page);
        return null;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == matchButton) {

            // A match cannot start with an empty list. The exit hook runs before the early return
            // so every enter call stays paired with an exit.
            if (anchors == null || anchors.isEmpty()) {
                ToastUtil.show(AppCache.getContext(), "当期没有在线主播");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (matchButton.getText().toString().equals("开始匹配")) {
                matchButton.setText("取消匹配");
                stateText.setText("正在匹配中...");
                // Any earlier countdown is cancelled before a new one is made, so two timers never
                // tick into timerText at once.
                if (timer != null) {
                    timer.cancel();
                }
                if (avatarView != null) {
                    avatarView.scrollNext();
                }
                // 60 * 1000 gives a 60 000 ms countdown with ticks every 1000 ms.
                timer = new RandomPKTimer(60 * 1000, 1000);
                timer.start();
            } else {
                // Cancelling puts the label back, so any random anchor that comes later fails the
                // label check in the observer and is ignored.
                matchButton.setText("开始匹配");
                stateText.setText("随机匹配");
                if (timer != null) {
                    timer.cancel();
                }
                if (avatarView != null) {
                    avatarView.reset();
                }
                timerText.setText("");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown and the avatar strip when the view goes away, so no tick or callback
        // writes to views that are gone.
        if (timer != null) {
            timer.cancel();
        }
        if (avatarView != null) {
            avatarView.reset();
        }
        super.onDestroyView();
    }

    private class RandomPKTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        private RandomPKTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are rounded down: 55 999 ms gives 55. The random anchor is therefore
            // requested on the tick in the 55 000 to 55 999 ms range, about five seconds after
            // start.
            long sec = millisUntilFinished / 1000;
            timerText.setText(Utility.secToMinutesSeconds(sec));
            if (sec == 55) {
                viewModel.loadRandomAnchor();
            }
        }

        @Override
        public void onFinish() {
            matchButton.setText("开始匹配");
            stateText.setText("随机匹配");
            timerText.setText("匹配失败！");
            if (avatarView != null) {
                avatarView.reset();
            }
        }
    }
}
