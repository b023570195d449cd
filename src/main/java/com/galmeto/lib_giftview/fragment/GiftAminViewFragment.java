/*
 * Runs the gift panel. newInstance packs the room and host into arguments that initData reads
 * back; setViewData starts three loads whose observers fill the balance, the draw layout and the
 * pages. setupPages builds one gift page per category plus a last backpack page, and buildTabs
 * makes matching tabs whose highlight onTabSelected keeps in step with the pager. Gift pages
 * report the choice through selectGift, the send button turns it and a combo count into
 * viewModel.sendGift, and onGiftSent routes the result or error to the GiftModuleListener.
 * showCoin and playCoinAnimation share the balance text.
 */
package com.galmeto.lib_giftview.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.MyFragmentPagerAdapter;
import com.galmeto.lib_giftview.adapter.MyOnPageChangeListener;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift panel: one page of gifts for each gift category and the backpack, in a pager under a
 * row of tabs, and the bar that shows the balance and sends the chosen gift with its count to the
 * receiver. Results go to the room through the GiftModuleListener; props used go to the
 * BackpackListener through the backpack page.
 */
public class GiftAminViewFragment extends BaseFragment<GiftViewViewModel> implements View.OnClickListener {
    /** The page shown now; MyOnPageChangeListener reads the previous one from here. */
    public static int fragmentCount;

    /** A combo goes on while the same gift is sent again within this time. */
    private static final long COMBO_MILLIS = 3000L;

    /** The names of the gift categories the tabs show. */
    private static final Map<String, String> CATEGORY_NAMES = new LinkedHashMap<>();

    static {
        // A category id missing from this map still gets a tab, named like category 1.
        CATEGORY_NAMES.put("1", "礼物");
        CATEGORY_NAMES.put("2", "豪华");
        CATEGORY_NAMES.put("7", "特权");
    }

    /**
     * Passed unchanged to every gift page.
     */
    private String firstChargeUrl;
    private String roomId;
    private String hostUserId;
    private String hostName;
    /**
     * When true, setupPages builds the backpack page alone.
     */
    private boolean isSelfRoom;
    /**
     * When true, the backpack (always the last page) is the first page shown.
     */
    private boolean openBackpack;

    /**
     * Both stay null until setListeners; every call through them checks for null first.
     */
    private GiftModuleListener giftModuleListener;
    private BackpackListener backpackListener;

    private LinearLayout tabLayout;
    private ImageView slideView;
    private ViewPager viewPager;
    private TextView coinText;
    private TextView countText;
    private TextView sendButton;
    private TextView tsLayout;
    private ImageView redpacketButton;
    private TextView rechargeButton;

    private final List<String> tabNames = new ArrayList<>();
    /**
     * Null until a gift page calls selectGift; sending with nothing chosen only shows a toast.
     */
    private GiftModel.GrabsBean selectedGift;
    /**
     * Kept at 1 or more by selectGift.
     */
    private int selectedCount = 1;
    /**
     * lastSentGiftId, lastSentTime and comboCount hold the combo state that sendSelectedGift
     * updates on each send.
     */
    private String lastSentGiftId;
    private long lastSentTime;
    private int comboCount;
    /**
     * The running count animation, if any; showCoin and onDestroyView cancel it.
     */
    private ValueAnimator coinAnimator;

    /**
     * initData reads these keys back; hostIcon is packed here as well.
     */
    public static GiftAminViewFragment newInstance(String firstChargeUrl, String roomId, String hostUserId, String hostName,
                                                   String hostIcon, boolean isSelfRoom, boolean openBackpack) {
        GiftAminViewFragment fragment = new GiftAminViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FIRST_CHARGE_URL", firstChargeUrl);
        bundle.putString("ROOM_ID", roomId);
        bundle.putString("HOST_USER_ID", hostUserId);
        bundle.putString("HOST_NAME", hostName);
        bundle.putString("HOST_ICON", hostIcon);
        bundle.putBoolean("IS_SELF_ROOM", isSelfRoom);
        bundle.putBoolean("OPEN_BACKPACK", openBackpack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The backpack listener is handed to the backpack page when setupPages runs, so setting it
     * after the gift list arrives does not reach a page already built.
     */
    public void setListeners(GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        this.giftModuleListener = giftModuleListener;
        this.backpackListener = backpackListener;
    }

    @Override
    protected int requestLayoutId() {
        // The gift pages show animated gifts through Fresco (SimpleWebpView): it is set up before
        // any of them is inflated.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(mContext);
        }
        return R.layout.fragment_gift_amin_view;
    }

    @Override
    protected void initData(Bundle args) {
        // A missing or null string becomes empty, which keeps the equals call in sendSelectedGift
        // away from null; with no arguments at all the fields stay null.
        if (args != null) {
            firstChargeUrl = args.getString("FIRST_CHARGE_URL", "");
            roomId = args.getString("ROOM_ID", "");
            hostUserId = args.getString("HOST_USER_ID", "");
            hostName = args.getString("HOST_NAME", "");
            isSelfRoom = args.getBoolean("IS_SELF_ROOM");
            openBackpack = args.getBoolean("OPEN_BACKPACK");
        }
    }

    @Override
    protected void initView(View view) {
        tabLayout = view.findViewById(R.id.llGiftTabs);
        slideView = view.findViewById(R.id.ivGiftSlide);
        viewPager = view.findViewById(R.id.vpGift);
        coinText = view.findViewById(R.id.tvGiftCoin);
        countText = view.findViewById(R.id.tvGiftCount);
        sendButton = view.findViewById(R.id.btnSendGift);
        tsLayout = view.findViewById(R.id.tvTsLayout);
        redpacketButton = view.findViewById(R.id.ivGiftRedpacket);
        rechargeButton = view.findViewById(R.id.tvGiftRecharge);
        sendButton.setOnClickListener(this);
        redpacketButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        view.findViewById(R.id.viewGiftOutside).setOnClickListener(this);
    }

    @Override
    protected void observeLiveData() {
        // The gift list carries a balance too, shown before the pages are rebuilt.
        viewModel.giftLiveData.observe(this, giftModel -> {
            if (giftModel != null) {
                if (giftModel.getCapital() != null) {
                    showCoin(giftModel.getCapital().getCoin_remain());
                }
                setupPages(giftModel);
            }
        });
        viewModel.coinLiveData.observe(this, coinBean -> {
            if (coinBean != null) {
                showCoin(coinBean.getCoin());
            }
        });
        // The draw layout shows only for a non-null switch that is on.
        viewModel.switchLiveData.observe(this, switchBean ->
                tsLayout.setVisibility(switchBean != null && switchBean.isSwitchs() ? View.VISIBLE : View.GONE));
        // A null result is ignored in onGiftSent.
        viewModel.sendGiftLiveData.observe(this, this::onGiftSent);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Resets the shared page index to the first page before any pager is set up.
        fragmentCount = 0;
        // Shows 1, matching the default selectedCount.
        countText.setText(getString(R.string.gift_count, 1));
        viewModel.loadGiftList();
        viewModel.loadCoinRemain();
        viewModel.loadSwitchState();
    }

    /**
     * One page for each category that has gifts, in the order they first appear, then the backpack;
     * in one's own room only the backpack.
     */
    private void setupPages(GiftModel giftModel) {
        ArrayList<Fragment> pages = new ArrayList<>();
        tabNames.clear();
        // Null lists become empty so a missing part of the model builds no gift pages instead of
        // failing.
        ArrayList<GiftModel.GrabsBean> gifts = giftModel.getGrabs() == null ? new ArrayList<>() : giftModel.getGrabs();
        ArrayList<String> multipliers = giftModel.getMultiLick() == null ? new ArrayList<>() : giftModel.getMultiLick();
        // Gift pages always get at least one multiplier, "1".
        if (multipliers.isEmpty()) {
            multipliers.add("1");
        }
        if (!isSelfRoom) {
            // Categories keep the order of first appearance: gifts in categories 2, 1, 2, 7 give
            // pages 2, 1, 7. A gift with a null category gets no page.
            List<String> categories = new ArrayList<>();
            for (GiftModel.GrabsBean gift : gifts) {
                if (gift.getCategory() != null && !categories.contains(gift.getCategory())) {
                    categories.add(gift.getCategory());
                }
            }
            for (String category : categories) {
                // Each page gets the whole gift list together with its own category.
                pages.add(GiftViewFragment.newInstance(category, firstChargeUrl, hostUserId, gifts, multipliers));
                tabNames.add(CATEGORY_NAMES.containsKey(category) ? CATEGORY_NAMES.get(category) : "礼物");
            }
        }
        BackpackFragment backpackFragment = BackpackFragment.newInstance(roomId);
        backpackFragment.setListener(backpackListener);
        pages.add(backpackFragment);
        tabNames.add(getString(R.string.gift_tab_backpack));

        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), pages));
        // A limit equal to the page count keeps every page alive while swiping between them.
        viewPager.setOffscreenPageLimit(pages.size());
        MyOnPageChangeListener pageListener = new MyOnPageChangeListener(this::onTabSelected);
        pageListener.setupSlide(slideView, getActivity());
        viewPager.addOnPageChangeListener(pageListener);
        buildTabs();
        // With three category pages and the backpack there are four pages, so openBackpack starts
        // on index 3; otherwise it starts on index 0.
        int first = openBackpack ? pages.size() - 1 : 0;
        viewPager.setCurrentItem(first, false);
        // Calling it directly sets the tab highlight and send bar for the first page whether or
        // not setCurrentItem notified the listener.
        pageListener.onPageSelected(first);
    }

    private void buildTabs() {
        // Cleared first so that a second gift list does not append a second row of tabs.
        tabLayout.removeAllViews();
        for (int i = 0; i < tabNames.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabNames.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.gift_tab_text));
            final int index = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void onTabSelected(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        // The backpack is always the last page; in one's own room it is the only one, at position
        // 0.
        boolean backpack = position == tabNames.size() - 1;
        // The send bar belongs to the gift pages; the backpack has its own use button.
        sendButton.setVisibility(backpack ? View.GONE : View.VISIBLE);
        countText.setVisibility(backpack ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by a gift page when a gift is chosen (count: how many of it, from the multipliers) or the
     * choice is cleared (-1, null).
     */
    public void selectGift(int count, GiftModel.GrabsBean gift) {
        selectedGift = gift;
        // A cleared choice (-1) resets the count to 1, so the count shown never drops below 1.
        selectedCount = count <= 0 ? 1 : count;
        // The text view is checked because a gift page may call this before initView has run.
        if (countText != null) {
            countText.setText(getString(R.string.gift_count, selectedCount));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSendGift) {
            sendSelectedGift();
        } else if (id == R.id.ivGiftRedpacket) {
            if (giftModuleListener != null) {
                giftModuleListener.onClickRedpacket();
            }
        } else if (id == R.id.tvGiftRecharge) {
            // Opens the recharge web page with the host as auid, then closes the panel.
            WebTransportModel model = new WebTransportModel();
            model.setUrl(WebUrlConfig.INSTANCE.getCHARGE_MEMBER());
            model.setTitle("充值");
            model.setAuid(hostUserId);
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
            PRouter.navigatePostcard(getActivity(), postcard);
            closeGiftView();
        } else if (id == R.id.viewGiftOutside) {
            closeGiftView();
        }
    }

    private void sendSelectedGift() {
        if (selectedGift == null) {
            ToastUtil.show(getContext(), getString(R.string.gift_choose_first));
            return;
        }
        long now = System.currentTimeMillis();
        // The same gift sent at 0, 2000 and 6000 ms gives combos 1, 2, 1: the third comes 4000 ms
        // after the second. The gift id must not be null here.
        if (selectedGift.getId().equals(lastSentGiftId) && now - lastSentTime < COMBO_MILLIS) {
            comboCount++;
        } else {
            comboCount = 1;
        }
        lastSentGiftId = selectedGift.getId();
        lastSentTime = now;
        if (giftModuleListener != null) {
            giftModuleListener.onSendGiftStart(comboCount, selectedGift);
        }
        // Assumes the host id is not null, which initData's defaults give whenever arguments are
        // present.
        boolean sendToLiver = hostUserId.equals(roomId);
        viewModel.sendGift(roomId, hostName, hostUserId, selectedGift, sendToLiver, selectedCount, comboCount);
    }

    private void onGiftSent(SendGiftBean bean) {
        if (bean == null) {
            return;
        }
        // A result without its data part is a failed send, and only its error message is passed
        // on.
        if (bean.getDataBean() == null) {
            if (giftModuleListener != null) {
                giftModuleListener.onSendGiftError(bean.getErrorMessage());
            }
            return;
        }
        String remain = bean.getDataBean().getRemainCoins();
        // An empty remainder leaves both the shown balance and the cached user's coin as they
        // were.
        if (!TextUtils.isEmpty(remain)) {
            showCoin(remain);
            UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
            if (user != null) {
                user.setCoin(remain);
            }
        }
        if (giftModuleListener != null) {
            giftModuleListener.onSendGiftCompleted(bean.getGiftNub(), bean.getGiftCount(), bean.getGrabsBean(),
                    bean.getDataBean(), bean.getReceiveName(), bean.getReceiveId(), bean.isSendToLiver());
        }
    }

    private void showCoin(String coin) {
        if (coinText != null && coin != null) {
            // Cancelled first so a count still running does not overwrite the value just set.
            if (coinAnimator != null) {
                coinAnimator.cancel();
            }
            coinText.setText(coin);
        }
    }

    /**
     * Counts the shown balance from one value to the other (a draw's win being added).
     */
    public void playCoinAnimation(String from, String to, int messageType) {
        if (coinText == null) {
            return;
        }
        long start;
        long end;
        try {
            // Parsing as double accepts decimals and truncates them ("12.7" becomes 12); a null or
            // unparsable value shows the target directly without animating.
            start = (long) Double.parseDouble(from);
            end = (long) Double.parseDouble(to);
        } catch (NumberFormatException | NullPointerException e) {
            showCoin(to);
            return;
        }
        if (coinAnimator != null) {
            coinAnimator.cancel();
        }
        // Counts from start to end over 1.5 s; each frame shows the current value cut to a whole
        // number.
        coinAnimator = ValueAnimator.ofFloat(start, end);
        coinAnimator.setDuration(1500);
        coinAnimator.addUpdateListener(a -> coinText.setText(String.valueOf((long) (float) a.getAnimatedValue())));
        coinAnimator.start();
    }

    /** Shows the draws' layout again when the draw switch is on. */
    public void showTsLayout() {
        // viewModel is checked because this may be called before the fragment has one.
        if (viewModel != null) {
            viewModel.loadSwitchState();
        }
    }

    public void closeGiftView() {
        if (giftModuleListener != null) {
            giftModuleListener.onCloseGiftView();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the count so it no longer writes to the text of a view being torn down.
        if (coinAnimator != null) {
            coinAnimator.cancel();
        }
        super.onDestroyView();
    }
}
