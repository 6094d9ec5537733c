/*
 * Reads the theme's listDivider once, then works in two passes: getItemOffsets reserves
 * lineHeight() pixels under every row but the last, and onDraw paints the drawable into exactly
 * that gap, across the list's width inside its padding.
 */
package vijay.com.bloodamb.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws the theme's list divider below every row except the last.
 */
class dividerLineForRecyclerView(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable?

    init {
        val attributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = attributes.getDrawable(0)
        // The typed array must be recycled after reading; the drawable read from it remains
        // usable.
        attributes.recycle()
    }

    // A plain colour drawable has no height of its own, so the line is at least one pixel.
    private fun lineHeight(): Int = if (divider == null) 0 else maxOf(divider.intrinsicHeight, 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none; with no divider the
        // gap is 0.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.set(0, 0, 0, lineHeight())
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starts below the child's bottom margin, so the line fills the offset reserved above.
            val top = child.bottom + params.bottomMargin
            divider.setBounds(left, top, right, top + lineHeight())
            divider.draw(c)
        }
    }
}
