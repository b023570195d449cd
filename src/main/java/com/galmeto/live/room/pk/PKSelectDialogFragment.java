/*
 * Shows a dialog where the user picks an opponent for a PK. It has two tabs, backed by a
 * PkSelectFragment of type 0 and one of type 1, and a ViewPager tied to a MagicIndicator tab
 * strip. The search icon layers a PkSearchFragment over the pager inside fmRoot, and tapping the
 * root view closes the dialog. Every child reports its pick back through onAnchorSelected, which
 * closes the dialog and then passes the anchor to the listener given to setListener. The lifecycle
 * overrides only wrap the super calls with instrumentation begin/end hooks.
 */
package com.galmeto.live.room.pk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.widget.ScaleTransitionPagerTitleView;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class PKSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener, PKInterface {
    MagicIndicator indicator;
    ImageView searchIcon;
    ViewPager viewPager;
    FrameLayout fragmentContainer;
    RelativeLayout selectRoot;
    View rootView;
    PKInterface listener;
    PkSearchFragment searchFragment;
    /**
     * Page list read by MyViewPagerAdapter. init fills it in tab order, so fragments.get(i) must
     * match titles[i].
     */
    List<BaseFragment> fragments = new ArrayList<>();
    public NBSTraceUnit _nbs_trace;


    /**
     * The length of this array sets the tab count in the navigator. It must stay in step with the
     * number of fragments added in init: two here.
     */
    private String[] titles = new String[]{"当前在线主播", "已关注主播"};

    /**
     * Builds the tab strip. Each title view moves the pager when clicked, and the line indicator
     * follows the pager once ViewPagerHelper.bind links them in init.
     */
    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int i) {
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(titles[i]);
            simplePagerTitleView.setTextSize(20.f);
            simplePagerTitleView.setNormalColor(Color.parseColor("#FF9B9B9B"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFF4444"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The index i is captured per title view, so tapping tab i always selects page
                    // i.
                    viewPager.setCurrentItem(i);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);
            indicator.setColors(new Integer[]{Color.parseColor("#FFFF4444")});
            // The line colour above matches the selected title colour; the line is 2 px thick.
            indicator.setLineHeight(2.0f);
            return indicator;
        }
    };


    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_pk_dialog;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end calls bracket the super call, so the recorded span covers only the
        // base class's view creation.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.galmeto.live.room.pk.PKSelectDialogFragment",container);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.galmeto.live.room.pk.PKSelectDialogFragment");
        return view;
    }

    //设置监听器
    public void setListener(PKInterface listener) {
        // May stay null. onAnchorSelected then still closes the dialog but forwards nothing.
        this.listener = listener;
    }

    @Override
    public void init() {
        // Reads the already created view. The base class must call init after the view exists, or
        // the findViewById calls below throw NullPointerException.
        rootView = getView();
        PkSelectFragment pkSelectFragment = new PkSelectFragment(0);
        PkSelectFragment followPkSelectFragment = new PkSelectFragment(1);
        // Both pages report to this dialog rather than to the outer listener. Every pick therefore
        // passes the resume and finishing check in onAnchorSelected first.
        pkSelectFragment.setListener(this);
        followPkSelectFragment.setListener(this);
        fragments.add(pkSelectFragment);
        fragments.add(followPkSelectFragment);

        indicator = rootView.findViewById(R.id.pkIndicator);
        searchIcon = rootView.findViewById(R.id.ivSearch);
        viewPager = rootView.findViewById(R.id.vpSelectPK);
        fragmentContainer = rootView.findViewById(R.id.fmRoot);
        selectRoot = rootView.findViewById(R.id.rlSelectRoot);
        selectRoot.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // Uses the child manager so the page fragments are nested in this dialog's lifecycle. The
        // search overlay in onClick shares the same manager.
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.2f);
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);
        // Links the indicator to the pager so swipes update the tab highlight. Tab clicks go the
        // other way, through setCurrentItem.
        ViewPagerHelper.bind(indicator, viewPager);

    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each tap adds a new search fragment over the pager, tagged "pkSearchFragment". The
        // back-stack entry lets the Back key pop it, and its own back button removes it by that
        // tag.
        if (v == searchIcon) {
            searchFragment = new PkSearchFragment();
            searchFragment.setListener(this);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fmRoot, searchFragment, "pkSearchFragment");
            transaction.addToBackStack(null);
            transaction.show(searchFragment);
            transaction.commit();
        } else if (v == selectRoot) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onAnchorSelected(PKLiveAnchorBean anchorBean) {
        // A pick that comes while the dialog is not resumed, or while the activity finishes, is
        // dropped. In that case it neither closes the dialog nor reaches the listener.
        if (isResumed() && getActivity() != null && !getActivity().isFinishing()) {
            // The dialog closes before the listener runs, so the listener sees the dialog already
            // closing.
            dismiss();
            if (listener != null) {
                listener.onAnchorSelected(anchorBean);
            }
        }
    }

    /**
     * FragmentPagerAdapter returns the ready-made instances from fragments instead of building new
     * ones. Position p maps straight to fragments.get(p).
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * These lifecycle overrides only wrap the super calls with instrumentation hooks, so they add
     * no behaviour of their own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.galmeto.live.room.pk.PKSelectDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.galmeto.live.room.pk.PKSelectDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.galmeto.live.room.pk.PKSelectDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.galmeto.live.room.pk.PKSelectDialogFragment");
    }
}
