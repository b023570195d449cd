/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served for the support library:
 * the refresh layout as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    @NonNull
    ViewGroup getLayout();

    RefreshLayout setEnableRefresh(boolean enabled);

    /** Once called, setting a load-more listener no longer turns load-more on by itself. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether load-more starts by itself when the list is scrolled to its end. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Also turns load-more on, unless setEnableLoadMore was called. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMore(int delayed);

    /** Ends the load-more and stops further ones until setNoMoreData(false). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Starts a refresh as if pulled; false when one cannot start now. */
    boolean autoRefresh();

    /** Starts a load-more as if pulled; false when one cannot start now. */
    boolean autoLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
