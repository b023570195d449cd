/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served in a version for the
 * support library: a touch listener added to a RecyclerView (addOnItemTouchListener) that reports a
 * tap on a row through onSimpleItemClick, with the row's index in the adapter's data.
 */
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    /**
     * adapter: the RecyclerView's adapter when it is a BaseQuickAdapter, else null. position: index
     * in the adapter's data (past its header).
     */
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new TapListener());
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return false;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int position = holder.getLayoutPosition();
            if (position == RecyclerView.NO_POSITION
                    || holder.getItemViewType() == BaseQuickAdapter.HEADER_VIEW) {
                return false;
            }
            BaseQuickAdapter adapter = null;
            if (recyclerView.getAdapter() instanceof BaseQuickAdapter) {
                adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                position -= adapter.getHeaderLayoutCount();
            }
            onSimpleItemClick(adapter, child, position);
            return true;
        }
    }
}
