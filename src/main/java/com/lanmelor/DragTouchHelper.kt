/*
 * Turns raw touch events into click, drag-move and drag-end callbacks for a floating view inside a
 * FrameLayout, and computes or animates that view's margins. onTouchEvent stores where a gesture
 * started and where the finger is now. computeLayoutParams reads those stored positions to place
 * the view under the finger. snapToEdge animates the left margin to one side of the screen and
 * pushes each frame through applyLayout. A gesture is handled only if its ACTION_DOWN lands inside
 * the rectangle given to setHitRect.
 */
package com.lanmelor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

abstract class DragTouchHelper(
    context: Context,
    private val dragXY: List<String> = listOf(StringLookup.lookupText(""), StringLookup.lookupText("")),
    private val canClick: Boolean = true
) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastRawX = 0
    private var lastRawY = 0
    private var rawY = 0f
    private var rawX = 0f
    private var downY = 0f
    private var downX = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Screen size is read once, when the helper is constructed.
     */
    private val screenWidth =
        context.resources.displayMetrics.widthPixels
    private val screenHeight =
        context.resources.displayMetrics.heightPixels
    /**
     * Starts empty, and an empty Rect contains no point, so every ACTION_DOWN is rejected until
     * setHitRect is called.
     */
    private var hitRect = Rect()
    private var isDragging = false
    private var dragThreshold = touchSlop
    abstract fun onClick()

    abstract fun onDragMove()

    abstract fun onDragEnd()

    abstract fun applyLayout(layoutParams: FrameLayout.LayoutParams)

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The test uses view-local event.x/y, so hitRect must be in the same coordinate
                // space.
                if (!hitRect.contains(event.x.toInt(), event.y.toInt())) return false
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                // downX/downY keep the touch offset inside the view; computeLayoutParams subtracts
                // them so the view keeps that offset under the finger instead of jumping.
                downX = event.x
                downY = event.y
                rawX = event.rawX
                rawY = event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag is a move past the touch slop from where the finger went down
                val dx = (event.rawX - downRawX)
                val dy = (event.rawY - downRawY)
                // Measured from the down point on either axis: with a slop of 24 px, a dx of 30
                // starts a drag. Once set, the flag stays true even if the finger returns, until
                // ACTION_UP clears it.
                if (abs(dx) > dragThreshold || abs(dy) > dragThreshold) {
                    isDragging = true
                }
                rawX = event.rawX
                rawY = event.rawY
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                // Fires on every move, whether or not the slop has been passed, and only after the
                // stored positions are updated.
                onDragMove()
            }
            MotionEvent.ACTION_UP -> {
                // Measured from the last recorded position, which is the last move or, if there
                // was none, the down point.
                val dxUp = (event.rawX - lastRawX)
                val dyUp = (event.rawY - lastRawY)
                val clickEvent =
                    (canClick && abs(dxUp) < touchSlop && abs(dyUp) < touchSlop)
                Logger.info(StringLookup.lookupText("") + clickEvent + StringLookup.lookupText("") + isDragging)
                // A drag ends with onDragEnd and never a click; the flag is cleared first, so the
                // next gesture starts fresh.
                if (!isDragging) {
                    if (clickEvent) {
                        // 点击
                        onClick()
                    }
                } else {
                    isDragging = false
                    onDragEnd()
                }
            }
        }
        // Every other action, ACTION_CANCEL included, falls through here and is reported as
        // handled.
        return true
    }

    fun getScreenHeight(): Int {
        return screenHeight
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    fun getHitRect(): Rect {
        return hitRect
    }

    /**
     * Keeps the caller's Rect object itself, so later edits to it change the hit test.
     */
    fun setHitRect(rect: Rect) {
        hitRect = rect
    }

    fun snapToEdge(
        imageViewWidth: Int,
        layoutParams: ViewGroup.LayoutParams
    ) {
        val params =
                layoutParams as? FrameLayout.LayoutParams ?: return
        val currentMarginLeft = params.leftMargin
        // Chooses the nearer side by the current left margin: with a 1080 px screen, 400 animates
        // to 0, and 700 with a 150 px view animates to 930.
        val animator = if (currentMarginLeft < screenWidth / 2) {
            // 吸附到左边
            ValueAnimator.ofInt(currentMarginLeft, 0)
        } else {
            // 吸附到右边
            ValueAnimator.ofInt(
                currentMarginLeft,
                screenWidth - imageViewWidth
            )
        }
        animator.duration = 200
        // Each frame writes the animated value into the same params object and hands it to
        // applyLayout.
        animator.addUpdateListener { animation: ValueAnimator ->
            params.leftMargin = animation.animatedValue as Int
            applyLayout(params)
        }
        animator.start()
    }

    fun computeLayoutParams(
        imageViewWidth: Int,
        imageViewHeight: Int,
        layoutParams: ViewGroup.LayoutParams
    ): FrameLayout.LayoutParams? {
        val params =
                layoutParams as? FrameLayout.LayoutParams ?: return null
        // Each label in dragXY enables one axis. The params are changed in place and the same
        // object is returned, or null if they are not FrameLayout params.
        for (dragDirection in dragXY) {
            if (dragDirection == StringLookup.lookupText("")) {
                // The finger's raw position minus the touch offset: rawX 500 with downX 30 gives a
                // left margin of 470. This axis has no limits.
                val newMarginStart = (rawX - downX).toInt()
                params.leftMargin = newMarginStart
            }else if (dragDirection == StringLookup.lookupText("")) {
                var newMarginTop = (rawY - downY).toInt()
                // 上下限制，防止拖出屏幕
                // 计算边界
                if (newMarginTop < 0) newMarginTop = 0
                // Keeps the view on screen vertically: with a 2000 px screen and a 150 px view, a
                // raw result of 1900 becomes 1850, and -40 becomes 0.
                if (newMarginTop > getScreenHeight() - imageViewHeight) {
                    newMarginTop = getScreenHeight() - imageViewHeight
                }
                params.topMargin = newMarginTop
            }
        }
        return params
    }
}
