/*
 * Shows a draggable piggy-bank widget whose red-packet amount is stored per game in
 * GameSettingsStore, keyed by the session key that initial sets. Callers set it up with initial
 * and use show and hide to register and unregister for Flag events. autoAddMoney and
 * updateTaskRewardOnFinishTask each build one AnimatorSet and keep it in
 * runningUpgradeAnimatorSet, which the Flag handler pauses or resumes; when a set ends, it clears
 * that field and calls the caller's onComplete. All touches go to a DragTouchHelper whose hit rect
 * is set to the piggy's bounds after each layout.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanmelor.DragTouchHelper
import org.greenrobot.eventbus.EventBus
import com.lanmelor.Flag
import com.lanmelor.GameSettingsStore
import com.lanmelor.Progress
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding

import kotlin.math.ceil
import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EnhancedRedPacketPiggyBankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding
    /**
     * Set from the latest Flag event: true when enabled is false. While true, new animator sets
     * are built but not started, and the next enabled event starts or resumes them.
     */
    private var isGameLifecycleAndAdShowShowing = false
    private var gameAppId: String = ""
    /**
     * The sequence this view currently drives; its end listener sets it back to null. A new
     * breakPiggy or autoAddMoney call replaces the reference and leaves the earlier set as it is.
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null
    private val dragViewHelper = object : DragTouchHelper(
        context, listOf(StringLookup.lookupText("")), false
    ) {
        override fun onDragMove() {
            // computeLayoutParams may return null, and then the view keeps its current layout
            // params.
            computeLayoutParams(width, height, layoutParams)?.let {
                layoutParams = it
            }
        }

        override fun onDragEnd() {}

        override fun applyLayout(layoutParams: FrameLayout.LayoutParams) {}

        override fun onClick() {}
    }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_enhanced_redpacket_piggy_bank, this
        )
        binding =
            WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding.bind(this)
    }

    private fun animationStart() {
        // Resumes a set that animationStop paused, or starts one that was built while the flag
        // held it back; a running set is left alone.
        runningUpgradeAnimatorSet?.let {
            if (it.isPaused) {
                it.resume()
            } else if (!it.isStarted) {
                it.start()
            }
        }
    }

    private fun animationStop() {
        runningUpgradeAnimatorSet?.let {
            // Only a started set is paused; a set that has not started stays that way until
            // animationStart.
            if (it.isStarted) {
                it.pause()
            }
        }
    }

    private fun breakPiggy(progress: Progress, onComplete: () -> Unit) {
        val redPacketFlyAnim = createRedPacketFlyAnim()
        val breakPiggyAnim = createBreakPiggyAnim()
        // The red packet flies in first and the piggy breaks after it; onComplete runs from the
        // end of the whole sequence, not from the end of either step.
        runningUpgradeAnimatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    runningUpgradeAnimatorSet = null
                    onComplete()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            playSequentially(redPacketFlyAnim, breakPiggyAnim)
            // Start is deferred while the flag holds; animationStart begins the set later.
            if (!isGameLifecycleAndAdShowShowing) {
                start()
            }
        }
    }

    /**
     * gameAppId must be set before reset, because reset reads the stored amount under that key.
     */
    fun initial(session: GameContainer, progress: Progress) {
        gameAppId = session.key
        reset()
        updateTaskReward(progress)
    }

    fun hide() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Posted so the margins are applied after the view is attached. The view sits wan_dp_91 in
     * from the right screen edge and at 0.45897436 of the screen height, so on a 1950 px tall
     * screen topMargin is 895.
     */
    fun locate() {
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.run {
                leftMargin = dragViewHelper.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.wan_dp_91)
                topMargin = (dragViewHelper.getScreenHeight() * 0.45897436f).toInt()
                layoutParams = this
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Updated after every layout so the helper's hit rect follows the piggy view's current
        // bounds.
        dragViewHelper.getHitRect().set(
            binding.laPiggy.left,
            binding.laPiggy.top,
            binding.laPiggy.right,
            binding.laPiggy.bottom
        )
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.dispatchTouchEvent(event)
        // Non-null events go only to the drag helper and never reach super, so children get no
        // normal touch dispatch.
        return dragViewHelper.onTouchEvent(event)
    }

    fun updateTaskReward(progress: Progress) {
        binding.tvBottomTips.text = getBottomTips(progress)
    }

    /**
     * The stored amount is reset to 1 right after the sequence is built, so the break animation's
     * end listener already shows that value.
     */
    fun updateTaskRewardOnFinishTask(progress: Progress, onComplete: () -> Unit) {
        updateTaskReward(progress)
        breakPiggy(progress, onComplete)
        setCurrentRedPacket(1f) // 任务完成后，下个任务的初始反现金额为1
    }

    fun updateTaskRewardOnFinishTaskNoAnim(progress: Progress) {
        updateTaskReward(progress)
        setCurrentRedPacket(1f) // 任务完成后，下个任务的初始反现金额为1
    }

    private fun createBreakPiggyAnim(): Animator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = binding.laPiggy.duration
            addUpdateListener {
                // Uses 0 if the animated value is not a Float.
                val progress = it.animatedValue as? Float ?: 0f
                binding.laPiggy.progress = progress
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Clears the amount text while the piggy breaks.
                    binding.tvRedPacket.text = ""
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Rewinds the piggy and shows the stored amount, truncated to an integer.
                    binding.laPiggy.progress = 0f
                    binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private fun getCurrentRedPacket(): Float {
        // Read from storage on every call, so each writer in this class sees the latest value.
        return GameSettingsStore.getFloatInGroup(gameAppId)
    }

    private fun setCurrentRedPacket(value: Float) {
        GameSettingsStore.setFloatInGroup(value, gameAppId)
    }

    /**
     * Empty without a task or when the day is not 1 or 2. On day 1 the branches are checked in
     * order: a score one below the checkpoint gets fixed text, a score equal to bonus shows
     * checkpoint minus rank, and any other score shows checkpoint minus score minus rank. For
     * example, checkpoint 10, score 6, bonus 3 and rank 1 give 3.
     */
    private fun getBottomTips(progress: Progress): String {
        val task = progress.task ?: return ""
        return when (progress.day) {
            1 -> {
                val prePastCheckpoint = progress.bonus
                val past = progress.score
                val present = task.checkpoint
                val offset = progress.rank
                when (past) {
                    present - 1 -> {
                        StringLookup.lookupText("")
                    }
                    prePastCheckpoint -> {
                        StringLookup.lookupText("") + (present - offset) + ""
                    }
                    else -> {
                        StringLookup.lookupText("") + (present - past - offset) + ""
                    }
                }
            }
            2 -> {
                task.taskName
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Rewinds both animations and shows the stored amount; initial fills the tips again right
     * after.
     */
    private fun reset() {
        binding.laPiggy.progress = 0f
        binding.laRedPacketFly.progress = 0f
        binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
        binding.tvBottomTips.text = ""
    }

    private fun createRedPacketFlyAnim(playSound: Boolean = true): Animator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = binding.laRedPacketFly.duration
            addUpdateListener {
                val progress = it.animatedValue as? Float ?: 0f
                binding.laRedPacketFly.progress = progress
            }
            // playSound decides whether this listener plays a sound when the fly animation starts.
            addListener(RedPacketFlySoundListener(playSound, this@EnhancedRedPacketPiggyBankView))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.laRedPacketFly.progress = 0f
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Calls onComplete at once when the amount is zero or less. Otherwise the rounded-up amount is
     * saved before the animation runs, so storage is already updated even while the set is paused;
     * 1.2 is saved as 2.
     */
    fun autoAddMoney(progress: Progress, onComplete: () -> Unit) {
        val addMoney = calculateAutoAddMoney(progress)
        if (addMoney <= 0f) {
            onComplete()
            return
        }
        val addedMoney = ceil(addMoney).toFloat()
        // 取整
        setCurrentRedPacket(getCurrentRedPacket() + addedMoney)
        val redPacketFlyAnim = createRedPacketFlyAnim(autoAddMoneyPlaySound)
        val autoAddMoneyTextAnim = createAutoAddMoneyTextAnim(addedMoney.toInt())
        runningUpgradeAnimatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    runningUpgradeAnimatorSet = null
                    onComplete()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            playSequentially(redPacketFlyAnim, autoAddMoneyTextAnim)
            if (!isGameLifecycleAndAdShowShowing) {
                start()
            }
        }
    }

    private fun createAutoAddMoneyTextAnim(addedMoney: Int): Animator {
        val metrics = binding.tvAddMoney.paint.fontMetrics
        // Moves the label up by the container height minus the text's line height; a 100 px
        // container with a 40 px line gives -60.
        val inc = -1f * (binding.flAddMoney.height.toFloat() - (metrics.bottom - metrics.top))
        val animator1 = ObjectAnimator.ofFloat(
            binding.tvAddMoney,
            StringLookup.lookupText(""),
            0f,
            inc
        ).apply {
            duration = 300
        }
        val animator2 = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 300
        }
        return AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            playSequentially(animator1, animator2)
            play(animator1)
            addListener(object : Animator.AnimatorListener {
                // Shows the "+n" label and refreshes the main amount, which autoAddMoney has
                // already saved.
                override fun onAnimationStart(animation: Animator) {
                    binding.tvAddMoney.text = "+${addedMoney}"
                    binding.tvAddMoney.visibility = VISIBLE
                    binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Hides the label and restores its translation so the next run starts from 0.
                    binding.tvAddMoney.text = ""
                    binding.tvAddMoney.visibility = INVISIBLE
                    binding.tvAddMoney.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * Read only by autoAddMoney; the break sequence builds its fly animation with the default
     * true.
     */
    private var autoAddMoneyPlaySound = true

    fun setAutoAddMoneyPlaySound(playSound: Boolean) {
        autoAddMoneyPlaySound = playSound
    }

    /**
     * Returns 0 without a task, for days other than 1 and 2, or once the stored amount reaches the
     * threshold. The target is max(taskReward, 200).
     */
    private fun calculateAutoAddMoney(progress: Progress): Float {
        val task = progress.task ?: return 0f
        return when (progress.day) {
            1 -> {
                val targetMoney = max(task.taskReward, 200).toFloat() * 1
                val bonus = task.checkpoint - progress.bonus
                val willReachCheckpoint = progress.score - progress.bonus + 1
                // Day 1 scales the target per checkpoint: target / (checkpoint - bonus) times
                // (score - bonus + 1). Reward 300, checkpoint 13, bonus 3 and score 4 give 30 × 2
                // = 60.
                val willReachMoney = willReachCheckpoint * (targetMoney / bonus)
                val currentRedPacket = getCurrentRedPacket()
                if (currentRedPacket >= willReachMoney) {  // 可提现，不再随机生成金额
                    return 0f
                }
                // p is the filled ratio. Below 0.7 a random amount is drawn with a floor of 1; p
                // 0.2 gives m 0.01 and a draw between -0.99 and 2.01, so the result is 1 up to
                // about 2.01, which autoAddMoney then rounds up.
                val p = currentRedPacket / willReachMoney
                when {
                    p >= 0f && p < 0.3f -> {
                        val m = p / 20f
                        max(1f, (Math.random() * (m + 1 - (m - 1) + 1) + (m - 1)).toFloat())
                    }
                    p >= 0.3f && p < 0.7f -> {
                        val m = p / 20f
                        max(1f, (Math.random() * (m + 1 - (m - 1) + 1) + (m - 1)).toFloat())
                    }
                    p >= 0.7f -> {
                        1f
                    }
                    else -> {
                        // Reached only when p is negative, which needs a negative stored amount.
                        0f
                    }
                }
            }
            2 -> {
                // Day 2 uses the whole target as the threshold, with no checkpoint scaling.
                val addMoney = max(task.taskReward, 200).toFloat() * 1
                val currentRedPacket = getCurrentRedPacket()
                if (currentRedPacket >= addMoney) {  // 可提现，不再随机生成金额
                    return 0f
                }
                val p = currentRedPacket / addMoney
                when {
                    p >= 0f && p < 0.3f -> {
                        val m = p / 20f
                        max(1f, (Math.random() * (m + 1 - (m - 1) + 1) + (m - 1)).toFloat())
                    }
                    p >= 0.3f && p < 0.7f -> {
                        val m = p / 20f
                        max(1f, (Math.random() * (m + 1 - (m - 1) + 1) + (m - 1)).toFloat())
                    }
                    p >= 0.7f -> {
                        1f
                    }
                    else -> {
                        0f
                    }
                }
            }
            else -> {
                0f
            }
        }
    }

    /**
     * Delivered on the main thread. enabled false pauses or holds back the sequence; true resumes
     * or starts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Flag) {
        isGameLifecycleAndAdShowShowing = !event.enabled
        if (event.enabled) {
            animationStart()
        } else {
            animationStop()
        }
    }

    fun show() {
        // Checked first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

}
