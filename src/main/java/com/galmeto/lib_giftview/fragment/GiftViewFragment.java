/*
 * Shows one category of gifts as a paged grid: the gift list from the arguments is filtered to
 * this fragment's category and split into pages of pageSize items, each page being a four-column
 * RecyclerView inside a ViewPager with a dot row. setViewData reads the arguments and calls
 * setGiftData, which runs buildPages and then refreshPages to clear any selection. Selection state
 * is shared with the parent GiftAminViewFragment: a tap in an adapter is forwarded to the parent's
 * selectGift, while the grid's item click handler maps the in-page index to a list index through
 * currentPage and redraws every page. The itemClicked flag stops further forwarding to the parent
 * until that item click handler clears it.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.GiftViewAdapter;
import com.galmeto.lib_giftview.adapter.ViewPagerAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GiftViewFragment extends BaseFragment<GiftViewViewModel> implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Made visible by buildPages only for the "7" category when the user's VIP level is "0" and
     * isMember is false, and hidden in every other case.
     */
    private RelativeLayout vipMaskLayout;

    private Button buyVipButton;

    /**
     * Holds one dot per page, filled by initDots only when there are two or more pages.
     */
    private LinearLayout dotLayout;

    /**
     * 当前礼物类型
     */
    private String fragmentType;

    private String firstChargeUrl;

    /**
     * Passed as the auid of the web page opened from the VIP purchase button.
     */
    private String liverId;

    /**
     * 需要连续咔咔咔的礼物id
     */
    private List<String> multiClickList = new ArrayList<>();
    /**
     * 礼物列表
     */
    private ArrayList<GiftModel.GrabsBean> giftList = new ArrayList<>();
    /**
     * 每个页面的view
     */
    private List<RecyclerView> pageViews;
    /**
     * 总页数
     */
    private int pageCount;
    /**
     * 每页need多少个item
     */
    private int pageSize = 8;
    /**
     * 当前页码 用于刷新选择状态
     */
    private int currentPage = 0;
    /**
     * 当前选择的礼物position，用于刷新选择状态
     */
    private int selectedPosition;

    /**
     * Set on the first adapter tap so later taps skip the parent's selectGift, and cleared by the
     * grid's item click handler after it refreshes the pages.
     */
    private boolean itemClicked = false;
    /**
     * Read again from UserInfoManager at each buildPages call and used only for the VIP mask
     * check.
     */
    UserInfo userInfo;

    /**
     * The bundle keys must match those read in setViewData; fragmentType decides which gifts from
     * grabInfos this page keeps.
     */
    public static GiftViewFragment newInstance(String fragmentType, String firstChargeUrl,
                                               String liverID, ArrayList<GiftModel.GrabsBean> grabInfos, ArrayList<String> grabIds) {
        GiftViewFragment fragment = new GiftViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        bundle.putString("FIRST_CHARGE_URL", firstChargeUrl);
        bundle.putString("LIVER_ID", liverID);
        bundle.putParcelableArrayList("GIFT_DATA", grabInfos);
        bundle.putStringArrayList("MULTI_CLICK", grabIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Nothing is observed here, so the pages come only from the arguments.
     */
    @Override
    protected void observeLiveData() {

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview_item;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * buildPages and initDots use these views, so they must be bound before setViewData runs.
     */
    @Override
    protected void initView(View root) {
        viewPager = root.findViewById(R.id.viewpager);
        vipMaskLayout = root.findViewById(R.id.rl_vip_mask);
        buyVipButton = root.findViewById(R.id.btn_buy_vip);
        dotLayout = root.findViewById(R.id.lll_dot);
        buyVipButton.setOnClickListener(this);
    }

    @Override
    protected void setViewData(Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            // The "" default keeps fragmentType non-null for the equals call in buildPages.
            fragmentType = args.getString("fragmentType", "");
            firstChargeUrl = args.getString("FIRST_CHARGE_URL");
            liverId = args.getString("LIVER_ID");
            ArrayList<GiftModel.GrabsBean> arrayList = args.getParcelableArrayList("GIFT_DATA");
            ArrayList<String> grabsBeans = args.getStringArrayList("MULTI_CLICK");
            setGiftData(arrayList,grabsBeans);

        }
    }
    /**
     * Both lists are cleared first, so a repeat call replaces the data rather than appending to
     * it. Gifts with a null category, another category or the id "84" are dropped.
     */
    void setGiftData(ArrayList<GiftModel.GrabsBean> arrayList,List<String> grabsBeans){
        giftList.clear();
        multiClickList.clear();
        for (GiftModel.GrabsBean temp : arrayList) {
            if (temp.getCategory() != null && temp.getCategory().equals(fragmentType)
                    && !temp.getId().equals("84")) {
                giftList.add(temp);
            }
        }
        // Every page adapter receives this same list.
        multiClickList.addAll(grabsBeans);
        buildPages();
        // Position 0 with isSelect false clears any selection on all pages and in the parent.
        refreshPages(0, false, "");

    }

    /**
     * Opens the member-charge page through the "/web/web" route and then asks the parent, which is
     * cast to GiftAminViewFragment, to close the gift view.
     */
    @Override
    public void onClick(View v) {
        if (v == buyVipButton) {
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.setUrl(WebUrlConfig.INSTANCE.getCHARGE_MEMBER());
            webTransportModel.setTitle("会员购买");
            webTransportModel.setAuid(liverId);
            Postcard postcard = ARouter.getInstance().build("/web/web")
                    .withSerializable("web_url_model", webTransportModel);
            PRouter.navigatePostcard(getActivity(), postcard);
            ((GiftAminViewFragment)getParentFragment()).closeGiftView();
        }
    }


    private void buildPages() {
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // With no activity, no pages are built and pageViews keeps its earlier value.
        if (getActivity() == null) {
            return;
        }

        // For example, 19 gifts give ceil(19 / 8) = 3 pages; an empty list gives 0 pages, no dots
        // and an empty ViewPager.
        pageCount = (int) Math.ceil(giftList.size() * 1.0 / pageSize);
        // New pages open at the first page, which matches setCurrentItem(0) below.
        currentPage = 0;
        // Called after pageCount is set, because the number of dots depends on it.
        initDots();

        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());


        for (int i = 0; i < pageCount; i++) {

            RecyclerView page = (RecyclerView) inflater.inflate(R.layout.gridview, viewPager, false);

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            int end;

            // end is the item count on page i: a full pageSize while more items lie past this
            // page, else the rest. With 19 gifts, page 2 gets 19 - 16 = 3; with 16 gifts, page 1
            // gets 16 - 8 = 8.
            if (giftList.size() > (i + 1) * pageSize) {
                end = pageSize;
            } else {
                end = giftList.size() - pageSize * i;
            }
            page.setLayoutManager(layoutManager);
            // The slice covers indices 8i to 8i + end of giftList, so page 2 of 19 gifts holds
            // indices 16 to 18.
            List<GiftModel.GrabsBean> pageList = giftList.subList(pageSize * i, (end + pageSize * i));
            GiftViewAdapter adapter = new GiftViewAdapter(getContext(), R.layout.item_gridview, pageList,
                    multiClickList, i, pageSize, new GiftViewAdapter.OnClickItemListener() {
                @Override
                public void onItemClick(String position, GiftModel.GrabsBean giftsBean) {
                    if (!itemClicked) {
                        itemClicked = true;
                        if (getParentFragment() != null) {
                            ((GiftAminViewFragment) getParentFragment()).selectGift(Integer.valueOf(position), giftsBean);
                        }
                    }
                }
            });

            page.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int szrPosition) {
                    if (giftList != null && giftList.size() > 0) {
                        LogUtil.log("position-->" + szrPosition + " curIndex-->" + currentPage + " pageSize--->" + pageSize);
                        if (szrPosition != -1) {
                            // This converts the in-page index to a giftList index. For example,
                            // page 1, item 3 gives 1 * 8 + 3 = 11. It relies on currentPage, which
                            // the dot listener updates and buildPages resets to 0. That listener
                            // exists only with two or more pages; with a single page currentPage
                            // stays 0.
                            selectedPosition = currentPage * pageSize + szrPosition;
                            GiftModel.GrabsBean bean = giftList.get(selectedPosition);
                            refreshPages(selectedPosition, true, bean.getId());
                            itemClicked = false;
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            pageViews.add(page);
        }
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);

        // getVip() and getLevel() are dereferenced directly, so userInfo and its VIP data must be
        // present here.
        if (fragmentType.equals("7") && (userInfo.getVip().getLevel().equals("0")) && !userInfo.isMember()) {
            vipMaskLayout.setVisibility(View.VISIBLE);
        } else {
            vipMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * szrPosition is an index into giftList. With isSelect true, only the adapter of currentPage
     * gets the true flag, and the others get their own page index with false. With isSelect false,
     * each page is reset, and the parent's selectGift(-1, null) runs once per page. pageViews must
     * already be built.
     */
    public void refreshPages(int szrPosition, boolean isSelect, String id) {
        for (int i = 0; i < pageViews.size(); i++) {
            RecyclerView page = pageViews.get(i);
            GiftViewAdapter adapter = (GiftViewAdapter) page.getAdapter();
            if (isSelect) {
                if (i == currentPage) {
                    adapter.setSelection(currentPage, szrPosition, true, id);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelection(i, szrPosition, false, id);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (getParentFragment() != null) {
                    ((GiftAminViewFragment) getParentFragment()).selectGift(-1, null);
                    adapter.setSelection(-1, szrPosition, false, id);
                    adapter.reset();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Dots are rebuilt on every call, together with the page listener, and only for two or more
     * pages.
     */
    private void initDots() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The old dots and the page listener are removed first, so a rebuild does not stack
        // listeners or dots.
        dotLayout.removeAllViews();
        viewPager.clearOnPageChangeListeners();
        if (dotLayout.getChildCount() <= 0) {
            if (pageCount < 2) {
                return;
            }
            for (int i = 0; i < pageCount; i++) {
                dotLayout.addView(inflater.inflate(R.layout.dot, null));
            }
            if (dotLayout.getChildAt(0) != null) {
                // The first dot starts selected to match currentPage 0.
                dotLayout.getChildAt(0).findViewById(R.id.v_dot).setSelected(true);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The dot at the old currentPage is cleared before currentPage is updated,
                        // so currentPage must still index a dot.
                        dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot).setSelected(false);
                        dotLayout.getChildAt(position).findViewById(R.id.v_dot).setSelected(true);
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }


}
