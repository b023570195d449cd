/*
 * A CardView whose side is the smaller of the two spec sizes, with the height at 1.3 times that
 * side when isSqare is false. The flag is read only in onMeasure, so changing it needs a new
 * layout before it shows.
 */
package com.galmeto.base.widget

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.View

class SquareCardView : CardView {

  var isSqare = true

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    val measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
    // Example: a 500 by 400 spec gives 400 by 400, or 400 by 520 when not square; toInt truncates
    // the fraction.
    val size = Math.min(measuredWidth, measuredHeight)
    if (isSqare) {
      setMeasuredDimension(size, size)
    } else {
      setMeasuredDimension(size, (size * 1.3).toInt())
    }
  }

  /**
   * This only stores the flag; the caller must trigger a layout for it to take effect.
   */
  fun isSqareView(isSqare: Boolean) {
    this.isSqare = isSqare
  }

}
