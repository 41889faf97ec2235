/*
 * Hosts a draggable red-packet progress view inflated from a layout and forwards progress, tip and
 * locate calls to it. show and hideFloat pair this container's visibility with the inner view's
 * show or hide and its click listener.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.TargetRect
import com.lanmelor.TaskProgress
import com.daltatix.yhyyb.game.bussiness.R

class RedPacketProcessFloatEnter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up lazily so the search runs after init has inflated the layout; the id must exist in
     * that layout or the first access fails.
     */
    private val drag: RedPacketProcessProgressView by lazy { findViewById<RedPacketProcessProgressView>(R.id.drag) }

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_redpacket_process_float, this)
    }

    val dialogTranslateData: TargetRect
        get() = with(drag.layoutParams) {
            // Inside this FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, and
            // any other type yields an all-zero rect. Width and height are the raw layout-param
            // values, so they can be MATCH_PARENT or WRAP_CONTENT rather than pixels.
            val layoutParams = (this as? LayoutParams)
            TargetRect((layoutParams?.leftMargin ?: 0).toFloat(), (layoutParams?.topMargin ?: 0).toFloat(),
                layoutParams?.width ?: 0, layoutParams?.height ?: 0)
        }

    fun locateDrag() = drag.locate()

    fun hideFloat() {
        drag.setOnClick(null)
        drag.hide()
        visibility = View.GONE
    }

    fun initDrag(progress: TaskProgress, rate: Double) = drag.initial(progress, rate)

    /**
     * Checks only this container, so it reads false after hideFloat and true after show.
     */
    fun isShowing() = getVisibility() == View.VISIBLE

    fun showSwipeTips(progress: TaskProgress) {
        drag.showSwipeLeftTips(progress)
    }

    fun show(onClick: View.OnClickListener) {
        drag.setOnClick { view ->
            // Ignore repeated clicks within 800 ms
            if (DebouncingUtils.isValid(view, 800L)) {
                onClick.onClick(view)
            }
        }
        drag.show()
        visibility = View.VISIBLE
    }

    fun update(progress: TaskProgress, nextProgress: TaskProgress?,
               state: RedPacketProcessProgressView.RedPacketState,
               function: () -> Unit = {}) =
            drag.update(progress, nextProgress, state, function)
}
