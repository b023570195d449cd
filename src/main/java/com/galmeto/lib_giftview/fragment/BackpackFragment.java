/*
 * Shows the user's backpack props as grid pages in a ViewPager, with one dot per page, and lets
 * the user select a prop and use it. onResume asks the view model to load props; the props
 * observer sorts them and rebuilds pages, dots and selection state through setupPages and
 * updateDots. A tap on a grid item records the selected prop, using the current page kept by the
 * dot listener. The use button either hands the prop straight to the BackpackListener or asks the
 * view model to use it, and the used-prop observer then runs the per-prop effects in onPropUsed.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.BackPackAdapter;
import com.galmeto.lib_giftview.adapter.ViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@NBSInstrumented
public class BackpackFragment extends BaseFragment<BackPackViewModel> implements View.OnClickListener {

    /**
     * 每页显示的最大的数量
     */
    private int pageSize = 8;

    /**
     * 总页数
     */
    private int pageCount;
    private List<RecyclerView> pageViews;
    View packbackView;
    ViewPager viewPager;
    LinearLayout dotLayout;
    TextView usePropButton;
    RelativeLayout packbackLayout;
    ImageView emptyView;
    /**
     * Index of the visible page, kept by the dot listener; turns a position within a page into an
     * index in the full list.
     */
    private int currentPage = 0;
    private boolean propSelected = false;
    private PackbackPropModel selectedProp;
    private BackpackListener listener;
    private String liverId;
    /**
     * Users at or above this level cannot use the 直升令 prop.
     */
    private final int maxLevel = 40;

    /**
     * The liver id travels in the arguments under "LIVER_ID" and is read back in setViewData.
     */
    public static BackpackFragment newInstance(String liverId) {
        BackpackFragment backpackFragment = new BackpackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LIVER_ID", liverId);
        backpackFragment.setArguments(bundle);
        return backpackFragment;
    }

    @Override
    protected void observeLiveData() {
        // Collections.sort reorders the delivered list in place before it is paged. A null or
        // empty list only swaps in the empty image and hides the use button; the pages and dots
        // are not rebuilt.
        viewModel.getPropsLiveData().observe(this, list -> {
            if (!(list == null || list.isEmpty())) {
                Collections.sort(list);
                setupPages(list);
                emptyView.setVisibility(View.GONE);
                usePropButton.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                usePropButton.setVisibility(View.GONE);
            }
        });
        viewModel.getPropsChangedLiveData().observe(this, (Unit it) -> {
        });
        viewModel.getUseFailedLiveData().observe(this, it -> {
            ToastUtil.show(getContext(), getString(R.string.hnapsack_prop));
        });
        // Fires after the view model reports a successful use; a null value is ignored.
        viewModel.getPropUsedLiveData().observe(this, it -> {
            if (it != null) {
                // 使用道具
                onPropUsed(it);
            }
        });
    }

    /**
     * 使用道具
     */
    private void onPropUsed(PackbackPropModel model) {
        // The effects depend on the prop's display name. A name that matches no case here still
        // reaches the category check and the closing steps below.
        switch (model.getProp()) {
            // 双倍经验药水
            case "双倍经验药水":
                if (listener != null) {
                    listener.showCountdown();

                }
                break;
            // 升级直接弹出来
            case "直升令":
                // 将本地缓存的等级加1
                if (UserInfoManager.INSTANCE.getUserInfo() != null) {
                    UserInfo info = UserInfoManager.INSTANCE.getUserInfo();
                    // Raises the cached level by exactly one and writes it back through
                    // UserInfoManager.
                    info.setLevel(info.getLevel() + 1);
                    UserInfoManager.INSTANCE.updateUserInfo(info);
                }
                if (listener != null) {
                    listener.loadupToAnim();
                }
                break;
        }

        // Category 8 gets a full-screen gift animation; every other category only gets a toast. A
        // non-numeric cate id makes Integer.valueOf throw NumberFormatException.
        if (Integer.valueOf(model.getCateid()) == 8) {
            if (model.getProp().equals( "丘比特之箭")) {
                showPropAnim(Integer.valueOf(model.getPid()), "2", "丘比特之箭", "", "/static/img/grab/qbt.svga");
            } else if (model.getProp().equals( "火箭")
                    || model.getProp().equals("道具火箭")) {
                showPropAnim(Integer.valueOf(model.getPid()), "2", "火箭", "", "/static/img/grab/hjlw.svga");
            }

        } else {
            // 使用了道具
            ToastUtil.show(getActivity(), "使用了" + model.getProp());
        }

        // 使用完之后
        notifyParentRefresh();
        // Runs on every successful use, after the parent has been asked to close.
        MobclickAgent.onEvent(getActivity(), "interact_anchor");
    }

    /**
     * 礼物动画
     */
    public void showPropAnim(int pid, String cid, String name,
                             String img, String svga) {
        // The id gets a "p" prefix, e.g. pid 12 becomes "p12". The user fields are only
        // filled in when the cached user info is loaded.
        GiftAnimationModel model = new GiftAnimationModel();
        model.setId("p" + pid);
        model.setGiftCount(1);
        model.setIs_luck(false);
        model.setMulti_click(false);
        model.setCoinType("0");
        model.setIsUp("1");
        model.setCategory(cid);
        model.setCid(cid);
        model.setImg(img);
        model.setName(name);
        // The SVGA path is relative and is appended to the static resource base from
        // EnvironmentConfig.
        model.setSvga(EnvironmentConfig.STATIC + svga);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        if (userInfo != null) {
            model.setUserName(userInfo.getNickname());
            model.setUserIconUrl(userInfo.getAvatar());
            model.setVipLevel(userInfo.getVip().getLevel());
        }
        model.setGrab_shell_price("0");
        if (userInfo != null) {
            model.setUid(userInfo.getUid());
            model.setLevel(String.valueOf
                    (userInfo.getLevel()));
        }
        // The extra data block is sent with all of its text fields empty.
        GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
        dataBean.setMedals("");
        dataBean.setAnnounce("");
        dataBean.setMutil("");
        dataBean.setRemainCoins("");
        dataBean.setShowMsg("");
        model.setData(dataBean);

        // Without a listener set through setListener, the model is built but never shown.
        if (listener != null) {
            listener.showGiftAnim(model);
        }
    }


    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_packback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Props are requested again on every resume; the result arrives through the props
        // observer, which rebuilds the pages.
        if (viewModel != null) {
            // 请求背包数据
            viewModel.loadProps();
        }
    }

    @Override
    protected void initView(View view) {
        packbackView = view.findViewById(R.id.packback_view_onclick);
        viewPager = (ViewPager) view.findViewById(R.id.packback_viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_packback_dot);
        usePropButton = (TextView) view.findViewById(R.id.btn_use_prop);
        packbackLayout = (RelativeLayout) view.findViewById(R.id.rl_packback_view);
        emptyView = (ImageView) view.findViewById(R.id.ivEmpty);
    }

    /**
     * 设置界面数据
     */
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments liverId stays null, and that null is what useProp receives.
        if (null != args)
            liverId = args.getString("LIVER_ID");

        usePropButton.setOnClickListener(this);
        packbackView.setOnClickListener(this);
    }

    /**
     * 通知父Fragment关闭
     */
    private void notifyParentRefresh() {
        // The parent must be a GiftAminViewFragment, or this cast throws ClassCastException; with
        // no parent nothing happens.
        if (getParentFragment() != null) {
            ((GiftAminViewFragment) getParentFragment()).closeGiftView();
        }
    }

    public void setupPages(List<PackbackPropModel> propModels) {
        // Every refresh builds new pages and the pager starts again at page 0, so the page index and
        // the selection start again too; otherwise a tap would map into the wrong page.
        currentPage = 0;
        propSelected = false;
        selectedProp = null;
        // Rounds up, so 10 props give ceil(1.25) = 2 pages and an empty list gives 0.
        pageCount = (int) Math.ceil(propModels.size() * 1.0 / pageSize);
        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int pageNum = 0;
        for (int i = 0; i < pageCount; i++) {
            // Inflated against the pager only to get matching layout params; the pager adapter
            // attaches it later.
            RecyclerView gridView = (RecyclerView) inflater.inflate(R.layout.backpack_gridview, viewPager, false);
            gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            int itemCount;
            // Full pages hold pageSize items and the last page holds the rest. With 10 props, page
            // 0 gets 8 (subList 0 to 8) and page 1 gets 10 - 8 = 2 (subList 8 to 10); pageNum
            // carries the start index forward.
            if (propModels.size() > pageSize * (i + 1)) {
                itemCount = pageSize;
            } else {
                itemCount = propModels.size() - i * pageSize;
            }
            BackPackAdapter adapter = new BackPackAdapter(getContext(),
                    R.layout.item_packback_prop, propModels.subList(pageNum, itemCount + pageNum), i, pageSize);
            gridView.setAdapter(adapter);
            pageViews.add(gridView);
            // The click listener keeps the whole sorted list, not the page's sublist, so it can
            // index it with the global position.
            final List<PackbackPropModel> finalPropModels = propModels;
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (position != -1) {
                        propSelected = true;
                        // A page-relative position becomes a list index: position 1 on page 1
                        // gives 1 + 1 * 8 = 9. This relies on currentPage matching the page that
                        // was tapped.
                        int actualIndex = position + currentPage * pageSize;
                        selectedProp = finalPropModels.get(actualIndex);
                        updateSelection(actualIndex, true);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            adapter.notifyDataSetChanged();
            pageNum += itemCount;

        }
        // A fresh adapter puts the pager back on page 0, which matches the reset of currentPage
        // above.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        updateDots();
    }

    /**
     * 更新选择状态
     */
    public void updateSelection(int selectedPosition, boolean isSelected) {
        // Every page's adapter receives the same global index and is redrawn; each adapter was
        // built with its page number and the page size. When isSelected is false, clearSelection
        // also runs on every page.
        for (int page = 0; page < pageViews.size(); page++) {
            BackPackAdapter adapter = (BackPackAdapter) pageViews.get(page).getAdapter();
            if (isSelected) {
                if (page == currentPage) {
                    adapter.setSelectedPosition(selectedPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectedPosition(selectedPosition);
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.setSelectedPosition(selectedPosition);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_use_prop) {
            // With no selection, only a toast appears and nothing is used.
            if (propSelected) {
                switch (selectedProp.getProp()) {
                    // These props go straight to the listener with their count and name, skip the
                    // view model, and close the parent view.
                    case "小喇叭":
                    case "传音符":
                        if (listener != null) {
                            listener.showDanmu(selectedProp.getNum(), selectedProp.getProp());
                        }
                        notifyParentRefresh();
                        break;
                    case "传送符":
                        if (listener != null) {
                            listener.showTransfer();
                        }
                        notifyParentRefresh();
                        break;
                    case "直升令":
                        // The level gate applies only when cached user info exists; without it the
                        // prop goes to the view model unchecked.
                        if (UserInfoManager.INSTANCE.getUserInfo() != null && UserInfoManager.INSTANCE.getUserInfo().getLevel() >= maxLevel) {
                            ToastUtil.show(getContext(),
                                    "该道具只对40级以下用户有效", 3000);
                        } else {
                            if (viewModel != null) {
                                // The outcome comes back asynchronously through the used-prop or
                                // use-failed observer, not from this call.
                                viewModel.useProp(liverId, selectedProp.getPrid(), selectedProp);
                            }
                        }
                        break;
                    default:
                        if (viewModel != null) {
                            viewModel.useProp(liverId, selectedProp.getPrid(), selectedProp);
                        }
                        break;
                }

            } else {
                Toast.makeText(getContext(), R.string.hnapsack_choose_prop, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.packback_view_onclick) {
            // A tap on the backdrop view closes the gift view without using anything.
            notifyParentRefresh();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void updateDots() {
        dotLayout.removeAllViews();
        // With no pages, the old dots are removed and the previous page listener stays registered.
        if (pageCount == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            dotLayout.addView(inflater.inflate(R.layout.dot, null));
        }
        // The first dot is highlighted because a new adapter always starts on page 0.
        dotLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.shape_dot_n);

        // One dot listener at a time: each refresh replaces the previous one.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // currentPage still holds the old page at this point, so its dot is reset before
                // the new dot is highlighted and the index is updated.
                dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);

                dotLayout.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.shape_dot_n);
                currentPage = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the page views with the view; setupPages builds a new list on the next load.
        if (pageViews != null) {
            pageViews = null;
        }
    }

    /**
     * Every listener call in this class is skipped while no listener has been set.
     */
    public void setListener(BackpackListener listener) {
        this.listener = listener;
    }
}
