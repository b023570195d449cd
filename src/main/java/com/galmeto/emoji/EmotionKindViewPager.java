/*
 * A vertical LinearLayout built in code: a ViewPager filling the height above a 36 dp strip of
 * text tabs. Nothing shows until setup rebuilds the kind list, adapter and tabs, each tab index
 * matching a page index. Tapping a tab sets the page, and the page listener highlights the tab, so
 * the two stay in step.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararen.ut.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji panel: one page (an EmotionPickerFragment) for each kind of face that EmotionHelper has
 * loaded, and a row of tabs with the kinds' names under them. Faces picked go into the EditText given
 * to setup.
 */
public class EmotionKindViewPager extends LinearLayout {
    private final ViewPager kindPager;
    private final LinearLayout tabLayout;
    private final List<String> kinds = new ArrayList<>();

    public EmotionKindViewPager(Context context) {
        this(context, null);
    }

    public EmotionKindViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        kindPager = new ViewPager(context);
        // FragmentPagerAdapter uses the ViewPager's id to name and find its fragments, so the
        // pager needs one.
        kindPager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take whatever height the tab strip leaves.
        addView(kindPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dp2px(36)));
        kindPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Makes the pages, with the fragments in fragmentManager, for the kinds loaded now.
     */
    public void setup(FragmentManager fragmentManager, final EditText editText) {
        kinds.clear();
        kinds.addAll(EmotionHelper.getInstance().getEmotionMap().keySet());
        // Sorted so page and tab order does not depend on the map's own key order.
        Collections.sort(kinds);
        kindPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                EmotionPickerFragment fragment = EmotionPickerFragment.newInstance(kinds.get(position));
                // The adapter creates pages lazily, so each page gets the EditText when it is
                // first needed.
                fragment.setEditText(editText);
                return fragment;
            }

            @Override
            public int getCount() {
                return kinds.size();
            }
        });
        // Old tabs are removed so a second setup does not duplicate them.
        tabLayout.removeAllViews();
        for (int i = 0; i < kinds.size(); i++) {
            // Copied to a final local because the listener keeps the index after the loop moves
            // on.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(kinds.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(ViewUtil.dp2px(16), 0, ViewUtil.dp2px(16), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindPager.setCurrentItem(position);
                }
            });
            tabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the first tab to match the pager's first page; with no kinds there is no tab
        // to highlight.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Only the selected tab gets the light grey fill and the rest are cleared, so one tab
            // is shaded at a time.
            tabLayout.getChildAt(i).setBackgroundColor(i == position ? Color.parseColor("#FFE0E0E0") : Color.TRANSPARENT);
        }
    }
}
