/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served for the support library:
 * told when a load-more starts; the listener ends it with finishLoadMore().
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
