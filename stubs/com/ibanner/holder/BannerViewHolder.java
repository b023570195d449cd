/*
 * Stand-in for the com.ibanner banner library's page holder (no published artifact found): makes
 * the view of one banner page and fills it with that page's data.
 */
package com.ibanner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
