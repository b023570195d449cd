/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served for the support library:
 * a layout around the list (its content child) that starts a refresh when the content, already at its
 * top, is pulled down, and a load-more when the content, already at its end, is pulled up or (auto
 * load-more) scrolled to its end. It reports them through the listeners, stays in that state until
 * finishRefresh() / finishLoadMore(), and starts no other at the same time. While pulled, the content
 * follows the finger; no header or footer view is drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    /** How far (dp) the content must be pulled for the pull to count. */
    private static final int TRIGGER_DP = 70;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;

    private int state = STATE_NONE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private float downY;
    /** 1 while pulled down, -1 while pulled up, 0 otherwise. */
    private int dragDirection;
    private float offset;

    private RecyclerView watchedList;
    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    // ---- RefreshLayout

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored here. The library passes it to the header's finish so the
        // header can show a success or failure look.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finish(STATE_REFRESHING, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored here too. The library passes it to the footer's finish.
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        finish(STATE_LOADING, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finish(STATE_LOADING, 0);
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        // Reported on a later turn of the main loop, as after the pull animation of a real pull.
        state = STATE_REFRESHING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    notifyRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != STATE_NONE || !canLoadMore()) {
            return false;
        }
        state = STATE_LOADING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    notifyLoadMore();
                }
            }
        });
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    // ---- states

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    private void startRefresh() {
        if (state != STATE_NONE || !enableRefresh) {
            return;
        }
        state = STATE_REFRESHING;
        notifyRefresh();
    }

    private void startLoadMore() {
        if (state != STATE_NONE || !canLoadMore()) {
            return;
        }
        state = STATE_LOADING;
        notifyLoadMore();
    }

    /** With no listener there is nothing to wait for, and the refresh ends at once. */
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            state = STATE_NONE;
        }
    }

    private void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            state = STATE_NONE;
        }
    }

    private void finish(final int which, int delayed) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (state == which) {
                    state = STATE_NONE;
                }
            }
        };
        if (delayed <= 0) {
            end.run();
        } else {
            handler.postDelayed(end, delayed);
        }
    }

    // ---- content

    /** The first shown scrolling view inside, which tells whether the content is at its top or end. */
    private View findScrollable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findScrollable() {
        for (int i = 0; i < getChildCount(); i++) {
            View found = findScrollable(getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** direction -1: can it still scroll towards its top; 1: towards its end. */
    private boolean contentCanScroll(int direction) {
        View target = findScrollable();
        return target != null && target.canScrollVertically(direction);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View target = findScrollable();
        RecyclerView list = target instanceof RecyclerView ? (RecyclerView) target : null;
        if (list != watchedList) {
            if (watchedList != null) {
                watchedList.removeOnScrollListener(endListener);
            }
            watchedList = list;
            if (list != null) {
                list.addOnScrollListener(endListener);
            }
        }
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    // ---- touch

    /** Decides from the finger's travel whether a pull starts; returns whether it did. */
    private boolean detectDrag(float y) {
        if (state != STATE_NONE) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !contentCanScroll(-1)) {
            dragDirection = 1;
            downY += touchSlop;
            return true;
        }
        if (dy < -touchSlop && canLoadMore() && !contentCanScroll(1)) {
            dragDirection = -1;
            downY -= touchSlop;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && detectDrag(ev.getY())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    detectDrag(ev.getY());
                }
                if (dragDirection != 0) {
                    float value = (ev.getY() - downY) * DRAG_RATE;
                    setOffset(dragDirection > 0 ? Math.max(0, value) : Math.min(0, value));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int direction = dragDirection;
                boolean farEnough = Math.abs(offset) >= triggerDistance;
                dragDirection = 0;
                setOffset(0);
                if (released && farEnough) {
                    if (direction > 0) {
                        startRefresh();
                    } else if (direction < 0) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
