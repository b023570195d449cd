package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The view a list shows in its place when it has nothing; its content is whatever the layout or the
 * page puts in it.
 */
class CommonEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var tipsView: TextView? = null

    /** Shows [tips] in the middle of the view (a line of text added on the first call). */
    fun setEmptyTips(tips: String) {
        val view = tipsView ?: TextView(context).also {
            it.gravity = Gravity.CENTER
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            tipsView = it
        }
        view.text = tips
    }
}
