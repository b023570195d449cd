/*
 * A TextureView, usually a video surface, sized from the smaller of its two spec sizes. The height
 * matches that side, or is 1.3 times it when isSqare is false, so the surface buffer follows these
 * dimensions.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * 正方形的TextureView
 * 边长取测量宽高中的较小值，非正方形时高为宽的1.3倍
 * [isSqare] 是否是正方形
 */
class SquareVideoView : TextureView {


  var isSqare = true

  constructor(context: Context?) : this(context, null)

  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    val measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
    // Example: a 1080 by 720 spec gives 720 by 720, or 720 by 936 when not square.
    val size = Math.min(measuredWidth, measuredHeight)
    if (isSqare) {
      setMeasuredDimension(size, size)
    } else {
      setMeasuredDimension(size, (size * 1.3).toInt())
    }
  }

  /**
   * Setting the flag alone does not re-measure the view; a later layout pass applies it.
   */
  fun isSqareView(isSqare: Boolean) {
    this.isSqare = isSqare
  }

}
