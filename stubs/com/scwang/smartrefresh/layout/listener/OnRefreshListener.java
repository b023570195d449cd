/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served for the support library:
 * told when a refresh starts; the listener ends it with finishRefresh().
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
