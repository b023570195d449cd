package com.galmeto.emoji;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: one page of faces (EmotionPickerFragment) for each kind of the emoji config; a
 * face picked goes into the edit text.
 */
public class EmotionKindViewPager extends FrameLayout {
    private final ViewPager viewPager;

    public EmotionKindViewPager(Context context) {
        this(context, null);
    }

    public EmotionKindViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the pages (the config is read first if it is not yet) for editText.
     */
    public void setup(FragmentManager fragmentManager, EditText editText) {
        if (EmotionHelper.getInstance().getEmotionMap().isEmpty()) {
            EmotionHelper.getInstance().reload();
        }
        final List<Fragment> pages = new ArrayList<>();
        List<String> kinds = new ArrayList<>(EmotionHelper.getInstance().getEmotionMap().keySet());
        if (kinds.isEmpty()) {
            kinds.add("default");
        }
        for (String kind : kinds) {
            EmotionPickerFragment page = EmotionPickerFragment.newInstance(kind);
            page.setEditText(editText);
            pages.add(page);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }
}
