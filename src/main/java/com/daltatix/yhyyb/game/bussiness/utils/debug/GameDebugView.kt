/*
 * Draws the floating debug icon. Every touch goes to a DragTouchHelper, which turns it into a
 * drag, an edge snap or a click passed to onClick. The helper's callbacks apply each computed
 * result as this view's layoutParams. onLayout keeps the helper's hit rectangle equal to the
 * view's size.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.lanmelor.DragTouchHelper
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R

class GameDebugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    var onClick: OnClickListener? = null

    private val dragViewHelper =
        object : DragTouchHelper(context, listOf(StringLookup.decode(""), StringLookup.decode("")), true) {

            override fun onClick() {
                onClick?.onClick(this@GameDebugView)
            }

            override fun applyLayout(params: FrameLayout.LayoutParams) {
                layoutParams = params
            }

            override fun onDragMove() {
                // A null result from computeLayoutParams leaves the current position unchanged for
                // that move.
                computeLayoutParams(width, height, layoutParams)?.let {
                    layoutParams = it
                }
            }

            override fun onDragEnd() {
                snapToEdge(width, layoutParams)
            }
        }

    init {
        setBackgroundResource(R.mipmap.wan_game_business_debug_1)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A non-null event goes only to the helper and its result is returned;
        // super.dispatchTouchEvent runs only for a null event.
        return ev?.let {
            dragViewHelper.onTouchEvent(it)
        } ?: super.dispatchTouchEvent(ev)
    }

    fun locate() {
        // Posting defers the placement until after the view has been added to its parent. For a
        // 1950 px screen, the top margin becomes 500.
        post {
            val lp = layoutParams as? FrameLayout.LayoutParams
            lp?.let {
                lp.leftMargin = 0
                val dragViewStartY = (dragViewHelper.getScreenHeight() * 0.25641027F).toInt()
                lp.topMargin = dragViewStartY
                layoutParams = lp
            }
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        dragViewHelper.getHitRect().set(0, 0, width, height)
    }
}
