package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quararen.ut.ViewUtil

/**
 * Spacing of the hot page's two-column header grids: 5dp around each cell.
 */
class ReItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = ViewUtil.dp2px(5f)
        outRect.set(space, space, space, space)
    }
}

/**
 * Spacing of the new-recommend row: 10dp before each cell.
 */
class NewRecomItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(ViewUtil.dp2px(10f), 0, 0, 0)
    }
}

/**
 * Spacing of the hot page's main grid; the header (adapter position 0) gets none.
 */
class GridItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0)
        } else {
            val space = ViewUtil.dp2px(5f)
            outRect.set(space, space, space, space)
        }
    }
}
