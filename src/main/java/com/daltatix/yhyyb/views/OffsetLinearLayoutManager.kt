/*
 * A grid layout manager that records each laid-out item's pixel height by adapter position, and
 * reports a vertical scroll offset from those heights. onLayoutCompleted fills the map;
 * computeVerticalScrollOffset sums it over rows above the first visible item.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 获取RecycleView的偏移量
 */
class OffsetLinearLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    private val heightMap = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) return 0
        return try {
            val firstPosition = findFirstVisibleItemPosition()
            val firstItemView: View? = findViewByPosition(firstPosition)
            var sum: Int = 0
            if (firstPosition > 0) {
                var i = 0
                // Example with 2 spans of size 1 and firstPosition 4: i runs 0 to 3, items 0 and 2
                // start rows, so sum is heightMap[0] + heightMap[2]; unrecorded positions add 0.
                while (true) {
                    // One height per row: the row's first item stands for it
                    if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) sum += heightMap[i] ?: 0
                    if (i + 1 >= firstPosition) break
                    i += 1
                }
            }
            // The first item's top is zero or negative once it slides past the edge, so
            // subtracting it adds the hidden part.
            sum - (firstItemView?.top ?: 0)
        } catch (e: Exception) {
            0
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val start = findFirstVisibleItemPosition()
        val end = findLastVisibleItemPosition()
        if (start < 0 || end < 0) return
        if (end < start) return
        var i = start
        while (i < end) {
            findViewByPosition(i)?.let { heightMap[i] = it.height }
            i += 1
        }
    }
}
