/*
 * Shows a search page that the PK dialog lays over its pager. Pressing the keyboard search key
 * with a non-blank id calls searchPkAnchors(id, 1). The result in canPkAnchorsResult replaces the
 * list, or shows a not-online tip when it is empty. Tapping an anchor's PK action passes it to the
 * listener, and the back button removes this fragment by its own tag.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.CommonEmptyView;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
@NBSInstrumented
public class PkSearchFragment extends BaseFragment<PKListViewModel> implements View.OnClickListener {
    RecyclerView recyclerView;
    PKSelectAdapter adapter;
    /**
     * The adapter is built on this same list, so it is changed in place and then notified instead
     * of being reassigned.
     */
    List<PKLiveAnchorBean> anchors = new ArrayList<>();
    CommonEmptyView emptyView;
    ImageView backButton;
    EditText pkIdInput;

    PKInterface listener;

    //设置监听器
    public void setListener(PKInterface listener) {
        this.listener = listener;
    }


    @Override
    protected void observeLiveData() {
        // A null result is ignored, so the previous list and tip stay as they were. The data field
        // is read without a null check, so a non-null result must carry a non-null list.
        viewModel.canPkAnchorsResult.observe(this, anchorBeans -> {
            if (anchorBeans != null) {
                // Clearing first makes each search replace the previous results instead of adding
                // to them.
                anchors.clear();
                if (anchorBeans.data.isEmpty()) {
                    emptyView.setEmptyTips("该主播不在线或未在直播");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    anchors.addAll(anchorBeans.data);
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_search_select;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.pkRecyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
        // Until the first result comes, the empty view shows a prompt to search.
        emptyView.setEmptyTips("请搜索您要pk的主播");
        emptyView.setVisibility(View.VISIBLE);
        backButton = rootView.findViewById(R.id.ivBack);
        pkIdInput = rootView.findViewById(R.id.etPKid);
        backButton.setOnClickListener(this);
        pkIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed. Other editor actions return
                // false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索的时候隐藏软键盘
                    Utility.closeKeybord(pkIdInput, getContext());
                    // The text is trimmed, so input made only of spaces counts as empty and shows
                    // the toast instead of a request.
                    String pkId = pkIdInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(pkId)) {
                        // A search always asks for page 1. This screen has no paging (load-more is
                        // off), so one page of PAGE_SIZE anchors is shown.
                        viewModel.searchPkAnchors(pkId, 1);
                    } else {
                        ToastUtil.show(getActivityContext(), "请输入要搜索的主播ID");
                        return true;
                    }

                    return true;
                }
                return false;
            }
        });
        adapter = new PKSelectAdapter(R.layout.item_pk_select, anchors);
        adapter.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A pick is passed on as is. The dialog, as listener, decides whether to close and forward
        // it.
        adapter.setPkCallback(new PKSelectAdapter.PkCallback() {
            @Override
            public void onStartPk(PKLiveAnchorBean anchorBean) {
                if (listener != null) {
                    listener.onAnchorSelected(anchorBean);
                }
            }
        });

    }

    @Override
    protected void setViewData(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == backButton) {
            // The fragment manager is null once this fragment is detached, and then the back tap
            // does nothing.
            if (getFragmentManager() != null) {
                // Finds this fragment by the tag it was added with. The dialog uses
                // "pkSearchFragment".
                Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                // Allowing state loss lets the removal commit even after the host has saved its
                // state.
                transaction.commitAllowingStateLoss();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
