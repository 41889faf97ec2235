/*
 * Draggable sidebar entry that sends every touch event to a drag helper, which calls back here for
 * clicks and drag moves. A click is debounced, passed to the listener from setOnClick, and then
 * clears both badge flags. Each flag setter re-runs refreshFloatTips, so the daily-cash tip and
 * the red point are never shown together. After each layout the helper's hit rect is reset to the
 * enter icon's bounds. Callers can read the current margins and size, or pin the view to the left
 * edge with locate().
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.DragTouchHelper
import com.lanmelor.StringLookup
import com.lanmelor.TargetRect
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding
import kotlin.jvm.JvmOverloads

class EnhancedRedPacketSidebarEnter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This is kept apart from View's own click listener, and only the drag helper's onClick path
     * calls it.
     */
    private var onClick: OnClickListener? = null

    fun setOnClick(listener: OnClickListener?) {
        onClick = listener
    }
    private val binding: WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding
    private val dragViewHelper: DragTouchHelper

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_sidebar_enter, this)
        binding =
            WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding.bind(this)
        dragViewHelper = object : DragTouchHelper(
            context, listOf(StringLookup.lookupText("")), true
        ) {
            override fun onClick() {
                // DebouncingUtils returns false when this view was already accepted within the
                // last 800 ms, so a second tap in that window never reaches the listener.
                if (!DebouncingUtils.isValid(
                        this@EnhancedRedPacketSidebarEnter, 800
                    )
                ) return
                onClick?.onClick(this@EnhancedRedPacketSidebarEnter)
                // Clearing the flags after the listener runs hides both badges, because each
                // setter calls refreshFloatTips.
                showDailyCashTips = false
                showRedPoint = false
            }

            override fun onDragMove() {
                // A null result from computeLayoutParams leaves the position unchanged, and
                // assigning layoutParams requests a new layout.
                computeLayoutParams(
                    width, height, layoutParams
                )?.let {
                    layoutParams = it
                }
            }

            override fun onDragEnd() {}
            override fun applyLayout(params: FrameLayout.LayoutParams) {}
        }
    }

    private var showDailyCashTips = false
        /**
         * JvmName keeps this generated private setter from clashing on the JVM with the public
         * setShowDailyCashTips method, which has the same name and parameter.
         */
        @JvmName("updateShowDailyCashTips") set(value) {
            field = value
            refreshFloatTips()
        }
    private var showRedPoint = false
        @JvmName("updateShowRedPoint") set(value) {
            field = value
            refreshFloatTips()
        }

    fun setShowDailyCashTips(show: Boolean) {
        showDailyCashTips = show
    }

    fun setShowRedPoint(show: Boolean) {
        showRedPoint = show
    }

    /**
     * The daily-cash tip wins over the red point: when both flags are true only the tip is
     * visible, and when both are false both are GONE.
     */
    private fun refreshFloatTips(){
        if (showDailyCashTips){
            binding.ivDailyCashTips.visibility = View.VISIBLE
            binding.redPoint.visibility = View.GONE
        }else if (showRedPoint){
            binding.redPoint.visibility = View.VISIBLE
            binding.ivDailyCashTips.visibility = View.GONE
        }else{
            binding.redPoint.visibility = View.GONE
            binding.ivDailyCashTips.visibility = View.GONE
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event goes to the normal dispatch. Every other event goes only to the drag
        // helper, whose result is returned, so super never dispatches it to the children.
        ev ?: return super.dispatchTouchEvent(ev)
        return dragViewHelper.onTouchEvent(ev)
    }

    /**
     * The margins and size are returned only when the parent uses FrameLayout params; otherwise
     * every value is zero. MATCH_PARENT or WRAP_CONTENT come back as their negative constants.
     */
    fun getDialogTranslateData(): TargetRect {
        var x = 0
        var y = 0
        var width = 0
        var height = 0
        layoutParams?.also {
            if (it is FrameLayout.LayoutParams) {
                x = it.leftMargin
                y = it.topMargin
                width = it.width
                height = it.height
            }
        }
        return TargetRect(x.toFloat(), y.toFloat(), width, height)
    }

    fun getEnterLocationOnScreen(): IntArray {
        val location = IntArray(2)
        binding.ivEnter.getLocationOnScreen(location)
        return location
    }

    fun locate() {
        // Posting defers the change until the parent has assigned layoutParams, and
        // non-FrameLayout params are left alone. The top margin is a fixed fraction of the
        // helper's screen height, truncated to Int.
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.let {
                it.leftMargin = 0
                it.topMargin = (dragViewHelper.getScreenHeight() * 0.41538462f).toInt()
                layoutParams = it
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The bounds are the icon's position inside this view, so the hit rect is in this view's
        // coordinates.
        dragViewHelper.getHitRect().set(
            binding.ivEnter.left,
            binding.ivEnter.top,
            binding.ivEnter.right,
            binding.ivEnter.bottom
        )
    }
}
