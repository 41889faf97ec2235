/*
 * Reports RecyclerView rows that are fully shown, for LinearLayoutManager only. Scroll state
 * changes or onUserVisible trigger refreshItemExposure, which walks the visible position range,
 * calls onItemExposure for each fully shown row, and calls onMarkItemExposure once per distinct
 * key from shouldMarkExposure until reset clears the remembered keys.
 */
package com.daltatix.yhyyb.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 监听items是否在屏幕中，如果item完整显示在recyclerView里面，并且shouldMarkExposure返回true，
 * 就会调用[onMarkItemExposure]
 */
abstract class ItemExposureOnScrollListener<T>(
    private val refreshOnScrollIdle: Boolean = true,
) : RecyclerView.OnScrollListener() {

    /**
     * Keys already reported, so onMarkItemExposure never fires twice for one key between resets.
     */
    private val itemExposure = HashSet<T>()

    private fun isVisibleToUser(
        position: Int,
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
    ): Boolean {
        val view: View = layoutManager.findViewByPosition(position) ?: return false
        val rect = Rect()
        val rectWasNotEmpty = view.getGlobalVisibleRect(rect)
        // A row counts only when its visible rect is at least the view's full height: a 200px row
        // with 150px showing is skipped. Horizontal clipping is not checked.
        return rectWasNotEmpty && rect.bottom - rect.top >= view.height
    }

    private fun refreshItemExposure(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Positions at or past dataSize() are dropped. An empty list gives -1 for both ends, and
        // -1 gets no view, so nothing is reported.
        IntRange(firstVisiblePosition, lastVisiblePosition)
            .asSequence()
            .filter { it < dataSize() }
            .filter { isVisibleToUser(it, recyclerView, layoutManager) }
            .forEach {
                val (shouldMark, markKeyword) = shouldMarkExposure(it)
                onItemExposure(it)
                if (shouldMark && markKeyword != null && !itemExposure.contains(markKeyword)) {
                    onMarkItemExposure(it, markKeyword)
                    itemExposure.add(markKeyword)
                }
            }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // With refreshOnScrollIdle set, exposure is computed only when scrolling stops; otherwise
        // on every state change.
        if (refreshOnScrollIdle) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshItemExposure(recyclerView)
            }
        } else {
            refreshItemExposure(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    fun onUserVisible(recyclerView: RecyclerView) {
        // 延迟一帧后再刷新曝光
        recyclerView.postDelayed({ refreshItemExposure(recyclerView) }, 16L)
    }

    abstract fun dataSize(): Int

    /**
     * 判断是否标记曝光，并返回标记关键字
     */
    abstract fun shouldMarkExposure(position: Int): Pair<Boolean, T?>

    open fun onItemExposure(position: Int) {}

    abstract fun onMarkItemExposure(position: Int, markKeyword: T)

    fun reset() {
        itemExposure.clear()
    }
}
