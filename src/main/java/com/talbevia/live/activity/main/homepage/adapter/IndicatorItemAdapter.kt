/*
 * Supplies the banner's indicator dots. createView inflates each dot unselected. switchIndicator
 * marks the new dot selected at 6 dp and returns the previous one to unselected at 5 dp, so the
 * current page's dot is both highlighted and slightly larger.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talbevia.live.R
import com.ibanner.view.IndicatorAdapter
import com.quararen.ut.ViewUtil

class IndicatorItemAdapter(private val context: Context) : IndicatorAdapter {

    override fun createView(position: Int, group: ViewGroup): View {
        val itemIndicator = LayoutInflater.from(context).inflate(R.layout.item_indicator_banner, group, false)
        itemIndicator.isSelected = false
        return itemIndicator
    }

    override fun switchIndicator(position: Int, selectedView: View, lastSelectedView: View) {
        selectedView.isSelected = true

        var params = selectedView.layoutParams
        params.width = ViewUtil.dp2px( 6f)
        params.height = ViewUtil.dp2px( 6f)

        lastSelectedView.isSelected = false
        var aparams = lastSelectedView.layoutParams
        aparams.width = ViewUtil.dp2px( 5f)
        aparams.height = ViewUtil.dp2px( 5f)

        // The mutated params are assigned back so each view requests a layout with its new size.
        selectedView.layoutParams = params
        lastSelectedView.layoutParams = aparams
    }
}
