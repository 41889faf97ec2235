/*
 * A floating RelativeLayout that the user drags around the screen by changing its FrameLayout
 * margins, and which then snaps to the nearer side edge and, two seconds later, slides half its
 * width off screen. dispatchTouchEvent consumes every touch itself. A down event records the start
 * point and cancels any pending hide, and each move updates the margins through updatePosition. An
 * up event animates to an edge after a drag, or handles a short tap: a tap on the half-hidden view
 * brings it back and re-arms the hide timer, and a tap on the shown view calls onClick.
 * Positioning only takes effect when the parent supplies FrameLayout.LayoutParams; otherwise the
 * move, snap, hide and show steps return without change.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ThreadUtils
import kotlin.math.abs

open class DragAutoHideViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called on a short tap while the view is fully shown. Child views never receive touches,
     * because dispatchTouchEvent consumes them without calling super.
     */
    var onClick: View.OnClickListener? = null

    /**
     * Last raw screen position in whole pixels, used to measure how far the finger moved between
     * events.
     */
    var mLastX = 0
    var mLastY = 0
    var mWidth = 0
    var mHeight = 0
    var isDrag: Boolean = false  // 记录是否拖动
    /**
     * Movement threshold in pixels for counting a gesture as a drag. It is set to 0 in init, so
     * any one-pixel move counts.
     */
    var mTouchSlop: Int = 0
    private var rawX = 0f
    private var rawY = 0f
    /**
     * The touch offset inside the view at the down event. It is subtracted from the raw position
     * so the view does not jump under the finger.
     */
    private var touchX = 0f
    var yInView: Float = 0F

    // View.VISIBLE: 可见
    // View.GONE: 已隐藏到屏幕边缘
    private var visibilityState = View.VISIBLE

    private var downTime: Long = 0

    /**
     * Posted on the main handler. cancelAutoHide removes this same instance, so scheduling and
     * cancelling must both go through this field.
     */
    private val hideRunnable = Runnable {
        hideToEdge()
    }

    var mScreenWidth: Int = 0
    var mScreenHeight: Int = 0

    init {
        // Screen size in pixels, read once. It bounds the vertical position and defines the edge
        // margins.
        this.mScreenWidth = context.resources.displayMetrics.widthPixels
        this.mScreenHeight = context.resources.displayMetrics.heightPixels
        this.mTouchSlop = 0
    }

    fun startAutoHide(){
        scheduleAutoHide()
    }

    private fun cancelAutoHide() {
        ThreadUtils.getMainHandler().removeCallbacks(hideRunnable)
    }

    private fun scheduleAutoHide() {
        ThreadUtils.getMainHandler().postDelayed(hideRunnable, 2000)
    }

    // 将一半宽度移出屏幕边缘
    private fun hideToEdge() {
        // A margin of exactly 0 means docked left; any other value is treated as docked right.
        // Example: on a 1080 px screen with a 200 px view, the margin becomes -100 on the left or
        // 980 on the right, leaving 100 px visible.
        val params = layoutParams as? FrameLayout.LayoutParams ?: return
        val halfWidth = mWidth / 2
        if (params.leftMargin == 0) {
            params.leftMargin = -halfWidth
        } else {
            params.leftMargin = mScreenWidth - mWidth + halfWidth
        }
        layoutParams = params
        visibilityState = View.GONE
    }

    private fun showFromEdge() {
        val params = layoutParams as? FrameLayout.LayoutParams ?: return
        val halfWidth = mWidth / 2
        // Reverses hideToEdge. A margin of -halfWidth means hidden on the left, so it returns to
        // 0; anything else docks fully right at mScreenWidth - mWidth, e.g. 880 for a 1080 px
        // screen and a 200 px view.
        if (params.leftMargin == -halfWidth) {
            params.leftMargin = 0
        } else {
            params.leftMargin = mScreenWidth - mWidth
        }
        layoutParams = params
        visibilityState = View.VISIBLE
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        if (action == MotionEvent.ACTION_DOWN) {
            mLastX = ev.rawX.toInt()
            mLastY = ev.rawY.toInt()
            yInView = ev.y
            touchX = ev.x
            rawX = ev.rawX
            rawY = ev.rawY
            // The down time lets ACTION_UP tell a tap from a long press. Cancelling here stops the
            // view from hiding in the middle of a gesture.
            downTime = System.currentTimeMillis()
            cancelAutoHide()
        } else if (action == MotionEvent.ACTION_UP) {
            // A tap is an up within the system tap timeout, however far the finger moved. A drag
            // is checked first and takes priority.
            val isTap = System.currentTimeMillis() - downTime <= ViewConfiguration.getTapTimeout()
            if (isDrag) {
                animateToEdge()
                isDrag = false
            } else if (isTap) {
                if (visibilityState == View.GONE) {
                    showFromEdge()
                    scheduleAutoHide()
                } else {
                    onClick?.onClick(this)
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // While half hidden, the view ignores moves, so only a tap can restore it.
            if (visibilityState == View.GONE) {
                return true
            }
            val offsetX = ev.rawX.toInt() - mLastX
            val offsetY = ev.rawY.toInt() - mLastY

            // Once set, isDrag stays true until the up event clears it.
            if (abs(offsetX) > mTouchSlop || abs(offsetY) > mTouchSlop) {
                isDrag = true
            }

            rawX = ev.rawX
            rawY = ev.rawY

            mLastX = ev.rawX.toInt()
            mLastY = ev.rawY.toInt()

            updatePosition(false)
        }
        return true
    }

    // isUp 为 true 时横向贴到左边或右边
    private fun updatePosition(isUp:Boolean) {
        // The margins place the view's top-left corner so that the original touch point stays
        // under the finger. Example: rawY 50 and yInView 80 give -30, which is clamped to 0 below.
        var leftMargin: Int = (rawX - touchX).toInt()
        var topMargin: Int = (rawY - yInView).toInt()

        if (isUp) {
            if (isOnRightHalf()) {
                leftMargin = mScreenWidth
            } else {
                leftMargin = 0
            }
        }

        if (topMargin < 0) {
            topMargin = 0
        }

        // Keeps the bottom edge on screen. With a screen height of 1920 and a view height of 200,
        // topMargin is at most 1720.
        if (topMargin > (mScreenHeight - mHeight)) {
            topMargin = mScreenHeight - mHeight
        }

        val layoutParams = layoutParams as? FrameLayout.LayoutParams ?: return
        layoutParams.leftMargin = leftMargin
        layoutParams.topMargin = topMargin

        setLayoutParams(layoutParams)
    }

    fun isOnRightHalf(): Boolean {
        // Compares the last raw touch x, not the view's margin.
        return rawX > mScreenWidth / 2
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The size is recorded at the first layout that yields a nonzero width and is then kept.
        if (mWidth == 0) {
            this.mWidth = getWidth()
            this.mHeight = getHeight()
        }
    }

    private fun animateToEdge() {
        val params = layoutParams as? FrameLayout.LayoutParams ?: return
        // Picks the nearer edge by comparing the current margin with half the screen width. On a
        // 1080 px screen (half 540), a margin of 400 animates to 0, and a margin of 600 animates
        // to 880 for a 200 px view.
        val currentMargin = params.leftMargin
        val halfScreen = mScreenWidth / 2

        val anim = if (currentMargin < halfScreen) {
            // 左边
            ValueAnimator.ofInt(currentMargin, 0)
        } else {
            // 右边
            ValueAnimator.ofInt(currentMargin, mScreenWidth - mWidth)
        }

        anim.duration = 200
        anim.addUpdateListener {
            params.leftMargin = it.animatedValue as Int
            // Reassigning layoutParams on every frame requests a new layout with the updated
            // margin.
            layoutParams  = params
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The hide is scheduled only after the snap ends, so hideToEdge sees the final 0
                // or right-edge margin it tests for.
                scheduleAutoHide()
            }
        })
        anim.start()
    }
}
