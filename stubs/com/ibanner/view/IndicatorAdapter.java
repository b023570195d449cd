/*
 * Stand-in for the com.ibanner banner library's com.ibanner.view.IndicatorAdapter (no published
 * artifact found): makes the banner's page indicator views and marks the current one.
 */
package com.ibanner.view;

import android.view.View;
import android.view.ViewGroup;

public interface IndicatorAdapter {

    /** The indicator view for page position, to be added to group. */
    View createView(int position, ViewGroup group);

    /** Page position is now shown: selectedView is its indicator, lastSelectedView the previous one. */
    void switchIndicator(int position, View selectedView, View lastSelectedView);
}
