/*
 * Shows a user level as a small cover image with the level number drawn over it. setLevel parses
 * the level, sets the number's end margin from its character count, sets the text, then picks a
 * cover drawable by threshold and hides the number above 100. The thresholds match
 * BigUserLevelView, but this view uses its own drawable set. onMeasure leaves the text size alone.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.quararen.ut.ViewUtil
import com.galmeto.base.R
import kotlinx.android.synthetic.main.view_user_leve.view.*

class SmallUserLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  init {
    initViewView()
  }

  private fun initViewView() {
    // Attaching to this view is what makes the synthetic tvLevel and ivCover lookups resolve.
    LayoutInflater.from(context).inflate(R.layout.view_user_leve, this, true)
    tvLevel.typeface = Typeface.createFromAsset(context.assets, "DINCond-Bold.otf")
  }

  fun setLevel(level: String) {
    // Parsing comes first, so a non-numeric level throws before any view is changed.
    val l = level.toInt()
    // The cast holds only while tvLevel sits directly inside a FrameLayout in the layout;
    // otherwise it throws ClassCastException.
    val params = tvLevel.layoutParams as FrameLayout.LayoutParams
    // The end margin depends on digit count: three or more digits get 2, two digits get 5, one
    // digit gets 8, all passed through ViewUtil.dp2px.
    if (level.length > 2) {
      // The length counts characters, not value, so "-5" or "07" gets the two-digit margin.
      params.marginEnd = ViewUtil.dp2px(2f)
    } else if (level.length > 1) {
      params.marginEnd = ViewUtil.dp2px(5f)
    } else {
      params.marginEnd = ViewUtil.dp2px(8f)
    }
    // Assigning layoutParams back requests a new layout, so the changed margin takes effect.
    tvLevel.layoutParams = params
    tvLevel.text = level
    // Thresholds run top down, e.g. 45 picks small_30 and keeps the number, while 103 picks
    // small_7 and hides it.
    when {
      l >= 105 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_9)
        tvLevel.visibility = View.GONE
      }
      l >= 104 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_8)
        tvLevel.visibility = View.GONE
      }
      l >= 103 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_7)
        tvLevel.visibility = View.GONE
      }
      l >= 102 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_6)
        tvLevel.visibility = View.GONE
      }
      l >= 101 -> {
        ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_5)
        tvLevel.visibility = View.GONE
      }
      l >= 90 -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_90)
      l >= 60 -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_60)
      l >= 30 -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_30)
      else -> ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_1)
    }
    // Up to 100 the number shows on the cover (a reused view may have hidden it for a higher level).
    if (l <= 100) {
      tvLevel.visibility = View.VISIBLE
    }

  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Only the superclass measurement runs, so the number keeps its layout text size at any width.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }
}
