/*
 * A draggable, clickable floating panel that shows a switch label, tip text and a formatted time
 * for a game session. Every non-null touch goes to an anonymous DragTouchHelper subclass. During a
 * drag it rewrites this view's FrameLayout layout params, snaps the view to an edge when the drag
 * ends, and passes a debounced click to the listener given to setOnClick. onSizeChanged keeps the
 * helper's hit rect equal to the view bounds, and locate moves the view to the left edge near the
 * top. update fills the three text views from the session config and a stored time value.
 */
package com.daltatix.yhyyb.game.bussiness.widget.speed.pass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.TimeUtils
import com.lanmelor.DragTouchHelper
import com.lanmelor.GameSettingsStore
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutSpeedPassTimeTipsBinding

class SpeedPassTimeTips @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutSpeedPassTimeTipsBinding

    /**
     * The layout is inflated into this view first, so that bind(this) can find its children;
     * binding has no initializer and is assigned only here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_speed_pass_time_tips, this)
        binding = WanGameBusinessLayoutSpeedPassTimeTipsBinding.bind(this)
    }

    /**
     * The helper's overrides cast and assign FrameLayout.LayoutParams, so this view is expected to
     * sit inside a FrameLayout.
     */
    private val dragViewHelper: DragTouchHelper =
        object : DragTouchHelper(context, canClick = true) {

            override fun applyLayout(layoutParams: FrameLayout.LayoutParams) {
                this@SpeedPassTimeTips.layoutParams = layoutParams
            }

            override fun onDragEnd() {
                snapToEdge(this@SpeedPassTimeTips.width, this@SpeedPassTimeTips.layoutParams)
            }

            override fun onClick() {
                // A second tap on this view within 800 ms of the last valid one is dropped before
                // it reaches the listener.
                if (!DebouncingUtils.isValid(this@SpeedPassTimeTips, 800)) {
                    return
                }
                onClick?.onClick(this@SpeedPassTimeTips)
            }

            override fun onDragMove() {
                // computeLayoutParams can return null, and then the view keeps its current
                // position for this move.
                computeLayoutParams(
                    this@SpeedPassTimeTips.width, this@SpeedPassTimeTips.height, this@SpeedPassTimeTips.layoutParams
                )?.let(this@SpeedPassTimeTips::setLayoutParams)
            }
        }

    /**
     * This is read only when a click happens, so it is already initialized even though the helper
     * is declared above it.
     */
    private var onClick: OnClickListener? = null

    fun setOnClick(listener: OnClickListener?) {
        onClick = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        // The helper's return value becomes the dispatch result, and super is not called for these
        // events, so the standard child dispatch never sees them.
        return dragViewHelper.onTouchEvent(ev)
    }

    fun locate() {
        // post waits until the view has layout params from its parent; if they are not FrameLayout
        // params, the block returns without moving anything.
        post {
            val layoutParams = layoutParams as? FrameLayout.LayoutParams ?: return@post
            layoutParams.leftMargin = 0
            // The top margin is 7.75% of the screen height, for example 2000 px gives (2000 ×
            // 0.0775).toInt() = 155 px.
            layoutParams.topMargin = (dragViewHelper.getScreenHeight() * 0.0775F).toInt()
            this.layoutParams = layoutParams
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The hit rect uses view-local coordinates, so it is rebuilt from (0, 0) to the new width
        // and height on every resize.
        dragViewHelper.getHitRect().set(0, 0, w, h)
    }

    fun update(session: GameContainer) {
        val key = session.key
        // A missing config, guide or task gives a default time of 0 ms, and both flags fall back
        // to false.
        val defaultTimeMillis = session.config?.guide?.task?.time ?: 0L
        val isEnabled = session.config?.guide?.isEnabled ?: false
        val isDebug = session.config?.guide?.debugFlag ?: false
        if (isEnabled) {
            binding.tvSwitch.visibility = VISIBLE
            binding.tvSwitch.text = StringLookup.lookupText(if (isDebug) "" else "")
            binding.tvTips.text = StringLookup.lookupText(if (isDebug) "" else "")
            if (isDebug) {
                binding.tvTime.visibility = View.GONE
            } else {
                // A time saved under the session key takes precedence, and the config time is used
                // only when nothing is stored.
                val millis = GameSettingsStore.getLongForKey(key, defaultTimeMillis)
                val text = TimeUtils.millis2String(millis, StringLookup.lookupText(""))
                binding.tvTime.text = text
                binding.tvTime.visibility = VISIBLE
            }
        } else {
            // This branch does not touch tvTime's visibility, so a GONE set by an earlier debug
            // update stays in place.
            binding.tvSwitch.visibility = View.GONE
            binding.tvTips.text = StringLookup.lookupText("")
            val millis = GameSettingsStore.getLongForKey(key, defaultTimeMillis)
            val text = TimeUtils.millis2String(millis, StringLookup.lookupText(""))
            binding.tvTime.text = text
        }
    }
}
