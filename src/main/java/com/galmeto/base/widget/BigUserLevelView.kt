/*
 * Shows a user level as a large cover image with the level number drawn over it. Construction
 * inflates the layout and sets the number's font, so the synthetic tvLevel and ivCover references
 * exist before setLevel runs. setLevel picks one of nine cover drawables by level threshold and
 * hides the number above 100. onMeasure scales the number's text size to the width the parent
 * offers.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.galmeto.base.R
import com.galmeto.base.utils.ScreenUtils
import kotlinx.android.synthetic.main.view_user_leve_big.view.*

class BigUserLevelView @JvmOverloads

constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  init {
    initViewView()
  }

  private fun initViewView() {
    LayoutInflater.from(context).inflate(R.layout.view_user_leve_big, this, true)
    // createFromAsset throws if the font file is missing from assets, so construction fails
    // without it.
    tvLevel.typeface = Typeface.createFromAsset(context.assets, "DINCond-Bold.otf")
  }

  fun setLevel(level: String) {
    tvLevel.text = level
    // A non-numeric or empty string throws NumberFormatException here, after the text has already
    // been set.
    val l = level.toInt()
    // Branches are tried top down, so 95 and 100 both land on stage 4 and keep their number, while
    // 104 gets stage 8 with the number hidden.
    when {
      l >= 105 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_9)
        tvLevel.visibility = View.GONE
      }
      l >= 104 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_8)
        tvLevel.visibility = View.GONE
      }
      l >= 103 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_7)
        tvLevel.visibility = View.GONE
      }
      l >= 102 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_6)
        tvLevel.visibility = View.GONE
      }
      l >= 101 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_5)
        tvLevel.visibility = View.GONE
      }
      l >= 90 -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_4)
      l >= 60 -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_3)
      l >= 30 -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_2)
      else -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_1)
    }
    // Up to 100 the number shows on the cover (a reused view may have hidden it for a higher level).
    if (l <= 100) {
      tvLevel.visibility = View.VISIBLE
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Scaling happens only once the view is attached to a parent.
    if (parent != null) {
      val width = View.MeasureSpec.getSize(widthMeasureSpec)
      val dp = ScreenUtils.px2dip(context, width.toFloat())
      // The text size is 20 at an 84 dp width and grows in proportion, e.g. a 126 dp width gives
      // 20 * 1.5 = 30.
      tvLevel.textSize = 20f * (dp.toFloat() / 84f)
    }
  }
}
