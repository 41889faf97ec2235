/*
 * Draws a floating action button that fans three sub-buttons out along a quarter arc, and that can
 * slide itself aside and dim when told to. Clicks go through toggle, which first restores a hidden
 * button and then builds either an expand or a collapse animation. setState drives the hide and
 * the delayed return. The expanded and idle flags record what the views currently show. Two
 * main-thread jobs gate the work: toggleJob blocks a second toggle or put-away while one runs, and
 * delayJob holds the pending return so that a later state 1 or 2 can cancel it.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.lanmelor.ResourceUtils
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGuildsFloatingActionButtonBinding

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

class GuildsFloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Side length in pixels of one sub-button, used to convert between an item's center and
         * its top-left corner.
         */
        private fun createSubItemSize(context: Context) =
            ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_9)
    }

    /**
     * Coroutines here run on the main thread, so the flags and jobs below are read and written
     * from one thread.
     */
    private val scope = MainScope()
    private val subItemSizePx: Int by lazy { createSubItemSize(context) }
    /**
     * Inflates the layout attached to this FrameLayout, so the action button, menu and sub-buttons
     * are laid out by it.
     */
    private val binding = LayoutGuildsFloatingActionButtonBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.layout_guilds_floating_action_button, this, true)
    )
    /**
     * Notified after a sub-button click, before the menu collapses.
     */
    var callback: Callback? = null
    /**
     * Last value passed to setState; it starts at -1, which matches no branch, so the first call
     * with 0, 1 or 2 always acts.
     */
    private var state: Int = -1
    /**
     * Flipped when toggle starts an expand or collapse, not when that animation ends.
     */
    private var expanded = false
    /**
     * True while the action button is at its rest position and full alpha; false once the hide
     * animator has moved and dimmed it.
     */
    private var idle = true
    private var delayJob: Job? = null
    /**
     * Non-null while a toggle or put-away coroutine runs; both return early when it is set, and
     * its completion handler clears it.
     */
    private var toggleJob: Job? = null
    private val radius = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_96)
    /**
     * Angles as Path.addArc measures them, clockwise from the positive x axis with y pointing
     * down, so 180 is left of the center and 270 is above it.
     */
    private val startAngle = 180
    private val endAngle = 270
    private val subItems = listOf(
        SubItem(nativeAd = binding.subActionButton1),
        SubItem(nativeAd = binding.subActionButton2),
        SubItem(nativeAd = binding.subActionButton3)
    )

    init {
        // Only the main button is debounced, to one click per 800 ms; the other listeners rely on
        // the toggleJob guard alone.
        ClickUtils.applySingleDebouncing(binding.actionButton, 800) {
            toggle()
        }
        binding.actionMenu.setOnClickListener {
            toggle()
        }
        binding.subActionButton1.setOnClickListener {
            // The callback fires first, then toggle collapses the open menu.
            callback?.onSubButton1()
            toggle()
        }
        binding.subActionButton2.setOnClickListener {
            callback?.onSubButton2()
            toggle()
        }
        binding.subActionButton3.setOnClickListener {
            callback?.onSubButton3()
            toggle()
        }
    }

    /**
     * Offsets hold the top-left corner, in this view's coordinates, where layoutSubItemsOnArc
     * placed the item; nativeAd is the child view being animated.
     */
    data class SubItem(var offsetXWrapper: Int = 0, var offsetYWrapper: Int = 0, val nativeAd: View)

    interface Callback {
        fun onSubButton1()
        fun onSubButton2()
        fun onSubButton3()
    }

    private fun createRestoreAnimator(): AnimatorSet {
        // Animates from wherever the hide left the button back to zero translation and full alpha,
        // both together over 500 ms.
        val currentTx = binding.actionButton.translationX
        val animatorTx = ValueAnimator.ofFloat(currentTx, 0F)
            .apply {
                addUpdateListener {
                    val value = it.animatedValue
                    // A non-Float animated value falls back to zero translation here and to the
                    // starting alpha below.
                    binding.actionButton.translationX = value as? Float ?: 0F
                }
            }
        val currentAlpha = binding.actionButton.alpha
        val animatorAlpha = ValueAnimator.ofFloat(currentAlpha, 1F)
            .apply {
                addUpdateListener {
                    val value = it.animatedValue
                    binding.actionButton.alpha = value as? Float ?: currentAlpha
                }
            }
        val set = AnimatorSet()
        set.duration = 500
        set.playTogether(animatorTx, animatorAlpha)
        return set
    }

    private fun scheduleReturnToNormal() {
        // Waits 2 seconds, then restores only if no toggle or put-away is running and the button
        // is still hidden; cancelling the job in setState skips the restore.
        delayJob = scope.launch {
            delay(2000)
            if (toggleJob == null && !idle) {
                val animator = createRestoreAnimator()
                // Set before the animation starts, so a toggle during the 500 ms does not run a
                // second restore.
                idle = true
                animator.start()
            }
        }
        // Also runs on cancellation, so delayJob is null after either outcome.
        delayJob?.invokeOnCompletion {
            delayJob = null
        }
    }

    private fun createHideAnimator(): AnimatorSet {
        val currentTx = binding.actionButton.translationX
        // The target is the sum of two positive dimension values, so the button slides right,
        // toward the edge it is anchored to in getActionViewCenter, while fading to half alpha.
        val animatorTx = ValueAnimator.ofFloat(
            currentTx,
            ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_88) / 3f + ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_9)
        )
            .apply {
                addUpdateListener {
                    val value = it.animatedValue
                    binding.actionButton.translationX = value as? Float ?: currentTx
                }
            }
        val currentAlpha = binding.actionButton.alpha
        val animatorAlpha = ValueAnimator.ofFloat(currentAlpha, 0.5F)
            .apply {
                addUpdateListener {
                    val value = it.animatedValue
                    binding.actionButton.alpha = value as? Float ?: currentAlpha
                }
            }
        val set = AnimatorSet()
        set.duration = 500
        set.playTogether(animatorTx, animatorAlpha)
        return set
    }

    private fun autoPutAway() {
        // A put-away requested mid-toggle is dropped, not queued.
        if (toggleJob != null) return
        toggleJob = scope.launch {
            if (expanded) {
                val animator = createCollapseAnimator()
                // Suspends until the collapse ends, so the hide starts only after the sub-buttons
                // are gone.
                suspendCoroutine<Boolean> {
                    animator.addListener(AutoPutAwayEndListener(it))
                    animator.start()
                }
                expanded = false
            }
            // When the button is already hidden, the put-away only collapses.
            if (idle) {
                val animator = createHideAnimator()
                idle = false
                animator.start()
            }
        }
        toggleJob?.invokeOnCompletion {
            toggleJob = null
        }
    }

    // Spreads the sub items evenly along the arc around the action button.
    private fun layoutSubItemsOnArc(): Point {
        val centerPoint = getActionViewCenter()
        val rect = RectF(
            centerPoint.x - radius.toFloat(),
            centerPoint.y - radius.toFloat(),
            centerPoint.x + radius.toFloat(),
            centerPoint.y + radius.toFloat()
        )
        val path = Path()
        // The sweep is endAngle - startAngle, 90 degrees clockwise, giving a quarter circle from
        // left of the center to above it.
        path.addArc(rect, startAngle.toFloat(), endAngle.toFloat() - startAngle.toFloat())
        val pathMeasure = PathMeasure(path, false)
        // On a partial arc both ends get an item, so the length is split into size - 1 gaps. With
        // three items, count is 2 and the items sit at 180, 225 and 270 degrees. A full circle
        // uses size gaps, so the first and last items do not coincide.
        val count = if (abs(endAngle - startAngle) >= 360F) {
            subItems.size
        } else if (subItems.size > 1) {
            subItems.size - 1
        } else {
            subItems.size
        }
        (0 until subItems.size).forEach {
            val position = floatArrayOf(0F, 0F)
            pathMeasure.getPosTan(it * pathMeasure.length / count, position, null)
            // Stores the top-left corner, which is the arc point minus half the item size; for
            // center (cx, cy), radius r and size s, item 0 gets (cx - r - s/2, cy - s/2).
            subItems[it].offsetXWrapper = position[0].toInt() - subItemSizePx / 2
            subItems[it].offsetYWrapper = position[1].toInt() - subItemSizePx / 2
        }
        return centerPoint
    }

    private fun expandSubItems(): AnimatorSet {
        // Offsets are recomputed on every expand because the center depends on the current width
        // and height.
        val centerPoint = layoutSubItemsOnArc()
        subItems.forEach {
            // Puts each sub-button's center on the action button center; the expand translation
            // then carries it out to the arc. A non-FrameLayout params type makes the cast null
            // and skips the margins.
            val layoutParams = it.nativeAd.layoutParams as? LayoutParams
            layoutParams?.setMargins(
                centerPoint.x - subItemSizePx / 2,
                centerPoint.y - subItemSizePx / 2,
                0,
                0
            )
        }
        return buildExpandAnimator(centerPoint)
    }

    private fun createCollapseAnimator(): AnimatorSet {
        return buildCollapseAnimator(getActionViewCenter())
    }

    private fun buildCollapseAnimator(viewPoint: Point): AnimatorSet {
        val set = AnimatorSet()
        val list = subItems.mapIndexed { index, item ->
            val translationX = PropertyValuesHolder.ofFloat(
                TRANSLATION_X,
                -(item.offsetXWrapper - viewPoint.x + subItemSizePx / 2f)
            )
            val translationY = PropertyValuesHolder.ofFloat(
                TRANSLATION_Y,
                -(item.offsetYWrapper - viewPoint.y + subItemSizePx / 2f)
            )
            // Each item rotates, shrinks and fades to zero over 500 ms.
            val rotate = PropertyValuesHolder.ofFloat(ROTATION, -720F)
            val scaleX = PropertyValuesHolder.ofFloat(SCALE_X, 0F)
            val scaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 0F)
            val alpha = PropertyValuesHolder.ofFloat(ALPHA, 0F)
            val collapseAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                    item.nativeAd,
                    translationX,
                    translationY,
                    rotate,
                    scaleX,
                    scaleY,
                    alpha
                )
            collapseAnimator.duration = 500
            collapseAnimator.interpolator = AccelerateDecelerateInterpolator()
            // Earlier items start later: with three items the delays are 60, 40 and 20 ms for
            // indexes 0, 1 and 2.
            collapseAnimator.startDelay = 20 * (subItems.size - index).toLong()
            collapseAnimator
        }
        set.playTogether(list)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The menu view is hidden only once the whole set has ended.
                binding.actionMenu.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        return set
    }

    private fun getActionViewCenter(): Point {
        // The center is measured back from the bottom-right corner by separate right and bottom
        // insets plus half of a third dimension. Because it reads width and height, it only holds
        // after this view is laid out.
        val margin =
            ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_88) / 2
        return Point(
            width - ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_9) - margin,
            height - ResourceUtils.getDimensionSize(
                context,
                R.dimen.wan_dp_11
            ) - margin
        )
    }

    private fun buildExpandAnimator(viewPoint: Point): AnimatorSet {
        val set = AnimatorSet()
        val list = subItems.mapIndexedNotNull { index, item ->
            item.nativeAd.scaleX = 0F
            // Scale and alpha are reset to zero so each item grows from invisible.
            item.nativeAd.scaleY = 0F
            item.nativeAd.alpha = 0F
            // The target translation, offset - center + s/2, equals the arc point minus the
            // center, so the item's center lands on the arc; item 0 moves by (-r, 0) and item 2 by
            // (0, -r).
            val translationX = PropertyValuesHolder.ofFloat(
                TRANSLATION_X,
                item.offsetXWrapper - viewPoint.x + subItemSizePx / 2f
            )
            val translationY = PropertyValuesHolder.ofFloat(
                TRANSLATION_Y,
                item.offsetYWrapper - viewPoint.y + subItemSizePx / 2f
            )
            val rotate = PropertyValuesHolder.ofFloat(ROTATION, 720F)
            val scaleX = PropertyValuesHolder.ofFloat(SCALE_X, 1F)
            val scaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 1F)
            val alpha = PropertyValuesHolder.ofFloat(ALPHA, 1F)
            ObjectAnimator.ofPropertyValuesHolder(
                item.nativeAd,
                translationX,
                translationY,
                rotate,
                scaleX,
                scaleY,
                alpha
            )
                .also {
                    it.duration = 500
                    // Tension 0.9 carries items slightly past the arc before they settle.
                    it.interpolator = OvershootInterpolator(0.9F)
                    it.startDelay = 20 * (subItems.size - index).toLong()
                }
        }
        set.playTogether(list)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The menu view becomes visible as the expand begins, matching the GONE set when a
                // collapse ends.
                binding.actionMenu.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        return set
    }

    private fun toggle() {
        if (toggleJob != null) return
        toggleJob = scope.launch {
            // A hidden button is restored and awaited first, so the menu always opens from the
            // button's rest position.
            if (!idle) {
                val animator = createRestoreAnimator()
                suspendCoroutine<Boolean> {
                    animator.addListener(ToggleEndListener(it))
                    animator.start()
                }
                idle = true
            }
            val animator = if (expanded) createCollapseAnimator() else expandSubItems()
            // The job ends right after start, so toggleJob clears while the expand or collapse is
            // still animating.
            expanded = !expanded
            animator.start()
        }
        toggleJob?.invokeOnCompletion {
            toggleJob = null
        }
    }

    // 0 brings the button back after a delay; 1 and 2 collapse the menu and tuck the button away.
    fun setState(newState: Int) {
        // Calling 1 and then 2 only cancels a pending return and does not put away again; any
        // other value changes nothing but is still stored.
        when (newState) {
            0 -> {
                if (state == 0) return
                scheduleReturnToNormal()
            }
            1, 2 -> {
                // Cancels the pending return even when state is already 1 or 2.
                delayJob?.cancel()
                delayJob = null
                if (state == 1 || state == 2) return
                autoPutAway()
            }
        }
        // Stored even when autoPutAway returned early because a toggle was running.
        state = newState
    }

}
