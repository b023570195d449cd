/*
 * Spreads a list of faces over ViewPager pages of 20 faces plus one delete cell, and keeps a row
 * of dot indicators in step with the current page. The adapter builds one GridView per page from a
 * slice of the face list. The shared click listener maps page and cell back to a face index, then
 * either inserts that face into the bound EditText as an image span or sends it a delete key.
 * setEditText must be called before any tap, since the listener uses editText without a check.
 * refresh recomputes the page count after the list changes and returns to page 0.
 */
package com.galmeto.emoji;

import com.talbevia.live.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.ut.ViewUtil;
import com.galmeto.emoji.bean.FaceModel;

import java.util.List;

/*************************************
 * 表情列表
 */
class EmoticonView {
    /**
     * Three rows of 7 give 21 cells per page. The last cell is the delete key, so each page holds
     * pageSize - 1 = 20 faces.
     */
    private static int rows = 3;
    private static int columns = 7;
    public static final int pageSize = (rows * columns);
    private Context context;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private EmoticonViewPaperAdapter pagerAdapter = null;

    private int pageCount;
    private List<FaceModel> faces = null;

    /**
     * Pixel bounds given to drawables inserted into the EditText.
     */
    private int emojiWidth = ViewUtil.dp2px(30);
    private int emojiHeight = ViewUtil.dp2px(30);

    private EditText editText;


    /**
     * faces must not be null, because its size is read straight away to count pages.
     */
    public EmoticonView(Context context, List<FaceModel> faces, ViewPager viewPager, LinearLayout indicatorLayout) {
        this.context = context;
        this.faces = faces;
        this.viewPager = viewPager;
        this.indicatorLayout = indicatorLayout;


        // Faces divided by the 20 a page shows, rounded up. 41 faces give 3, and an empty list gives 0.
        pageCount = (int) Math.ceil(faces.size() / (float) (pageSize - 1));
        // Selecting a page only moves the highlighted dot, wrapped in instrumentation enter and
        // exit calls.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                updateIndicator(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int pageState) {
            }
        });

        pagerAdapter = new EmoticonViewPaperAdapter();
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOffscreenPageLimit(1);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Shared by every page's GridView, so it reads the pager's current page to know which slice
     * was tapped.
     */
    public AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);

                    // Maps a tap to a face index as page × 20 + cell. For example, page 1, cell 4
                    // gives 24.
                    int curPosition = EmoticonView.this.viewPager.getCurrentItem() * (pageSize - 1) + position;
                    int count = getFaceCount();
                    // Position 20 is the delete cell on a full page. On a short last page the
                    // delete cell comes right after the final face: with 41 faces, page 2 has face
                    // 40 at cell 0 and delete at cell 1, and 2 × 20 + 1 = 41 ≥ 41.
                    if (position == (pageSize - 1) || curPosition >= count) {
                        // Sends only a DEL key-down to the EditText, which deletes as backspace
                        // does.
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        FaceModel facesModel = faces.get(curPosition);
                        // The face is inserted at the selection start without replacing any
                        // selected text.
                        int index = editText.getSelectionStart();
                        int resId = EmotionHelper.getInstance().getResourceId(facesModel.getName());
                        Drawable mDrawable;
                        try {
                            mDrawable = context.getResources().getDrawable(resId);
                            mDrawable.setBounds(0, 0, emojiWidth, emojiHeight);
                            // The span covers the whole face name, so the text keeps the name and
                            // shows the picture over it.
                            SpannableString spannableString = new SpannableString(facesModel.getName());
                            ImageSpan mImageSpan = new ImageSpan(mDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                            spannableString.setSpan(mImageSpan, 0, facesModel.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            editText.getText().insert(index, spannableString);

                        } catch (Exception e) {
                            // Any failure, such as a missing drawable, is printed and the tap
                            // inserts nothing.
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            };


    /**************************** method ************************************/
    void refresh() {
        // Recomputed here because the face list may have changed since construction.
        // notifyDataSetChanged then rebuilds every page, because getItemPosition returns
        // POSITION_NONE.
        pageCount = (int) Math.ceil(faces.size() / (float) (pageSize - 1));
        updateAdapter();
    }

    private int getFaceCount() {
        int count = faces.size();
        return count;
    }

    private void updateAdapter() {
        pagerAdapter.notifyDataSetChanged();
        resetPage();
    }

    private void resetPage() {
        updateIndicator(0);
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Reuses existing dots, adds dots when pages grow and hides extra dots when pages shrink; it
     * never removes a dot. With 3 dots and pageCount 1, dot 0 is shown and dots 1 and 2 go GONE.
     * Going from 3 pages to 4 creates dot 3.
     */
    private void updateIndicator(int pos) {
        int lastPageCount = indicatorLayout.getChildCount();
        int maxCount = Math.max(lastPageCount, pageCount);
        ImageView ivDot;
        for (int i = 0; i < maxCount; i++) {
            if (pageCount <= lastPageCount) {
                if (i >= pageCount) {
                    View v = indicatorLayout.getChildAt(i);
                    v.setVisibility(View.GONE);
                    continue;
                } else {
                    ivDot = (ImageView) indicatorLayout.getChildAt(i);
                }
            } else {
                if (i < lastPageCount) {
                    ivDot = (ImageView) indicatorLayout.getChildAt(i);
                } else {
                    ivDot = new ImageView(context);
                    ivDot.setBackgroundResource(R.drawable.emoji_view_pager_indicator_selector);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dp2px(8), ViewUtil.dp2px(8));
                    params.leftMargin = ViewUtil.dp2px(5);
                    params.rightMargin = ViewUtil.dp2px(5);
                    indicatorLayout.addView(ivDot, params);
                }
            }
            // Each dot's id is its page index.
            ivDot.setId(i);
            // The selected state picks the highlighted image from the indicator selector.
            ivDot.setSelected(i == pos);
            ivDot.setVisibility(View.VISIBLE);
        }
    }

    /******************************** EmoticonViewPaperAdapter *********************************/
    private class EmoticonViewPaperAdapter extends PagerAdapter {

        public EmoticonViewPaperAdapter() {
            super();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            // An empty face list still yields one page, whose grid holds only the delete cell.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            int fromIndex = pos * (pageSize - 1);
            // Number of faces on this page. With 41 faces, page 2 has fromIndex 40 and min(41 -
            // 40, 20) = 1 face.
            int showLimit = Math.min(getFaceCount() - fromIndex, (pageSize - 1));

            indicatorLayout.setVisibility(View.VISIBLE);
            GridView gridView = new GridView(context);
            gridView.setOnItemClickListener(itemClickListener);
            // The page adapter gets a subList view of the shared face list for this page's range.
            EmotionAdapter facesAdapter = new EmotionAdapter(context, faces.subList(fromIndex, showLimit + fromIndex));
            gridView.setAdapter(facesAdapter);
            // Seven columns, matching the columns field, so each row holds 7 cells.
            gridView.setNumColumns(7);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(5);
            gridView.setGravity(Gravity.CENTER);
            gridView.setSelector(R.drawable.emoji_item_selector);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
