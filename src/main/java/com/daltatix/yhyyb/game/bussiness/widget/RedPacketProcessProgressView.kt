/*
 * Shows a draggable floating panel with a red packet balance, a level progress bar and two lines
 * of bottom tips, and animates changes to them. The panel inflates its own layout and moves or
 * resizes by editing FrameLayout margins, so each position or width change takes effect only when
 * its parent gives it FrameLayout.LayoutParams. update() builds an animator set and stores it in
 * runningUpgradeAnimatorSet. The activity lifecycle observer and ShowState events from EventBus
 * pause, resume or start that set later. show() must be called before ShowState events arrive, and
 * hide() or activity destroy ends the subscription.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.addListener
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.SpanUtils
import com.lanmelor.Logger
import org.greenrobot.eventbus.EventBus
import com.lanmelor.ShowState
import com.lanmelor.StringLookup
import com.lanmelor.TaskProgress
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutRedpacketProcessProgressBinding
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  悬浮红包UI进度窗口
 */
class RedPacketProcessProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Touch offset inside the view at ACTION_DOWN; subtracting it from the raw screen y keeps the
     * finger at the same spot on the panel while dragging.
     */
    private var yInView = 0f

    private var xInView = 0f

    /**
     * Raw screen coordinates of the latest down or move event, used by updateFloatPosition().
     */
    private var yInScreen = 0f

    private var xInScreen = 0f

    /**
     * Movement in pixels beyond which a gesture counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Integer raw coordinates of the previous event; each move and the final up are measured
     * against these, not against the down point.
     */
    private var mLastX = 0

    private var mLastY = 0

    private val binding: WanGameBusinessLayoutRedpacketProcessProgressBinding

    /**
     * Called only from dispatchTouchEvent on a tap. That override never passes events on, so a
     * normal click listener set on this view or its children would not fire.
     */
    private var onClick: OnClickListener? = null

    fun setOnClick(listener: OnClickListener?) {
        onClick = listener
    }

    /**
     * Set once any single move step exceeds touchSlop and cleared at ACTION_UP; while set, the up
     * event is not treated as a click.
     */
    private var isDrag = false

    /**
     * 当前正在执行的升级动画集合
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    /**
     * 是否有插屏广告正在显示
     */
    private var isInsertShowing = false

    /**
     * While true, update() stores a new animation without starting it; the resume callback clears
     * it and starts or resumes the stored set.
     */
    private var isActivityPause = false

    /**
     * 屏幕宽度
     */
    private val mScreenWidth: Int

    /**
     * 屏幕高度
     */
    private val mScreenHeight: Int

    /**
     * Keeps the right edge pinned to the screen's right edge while the width changes: with a 1080
     * px screen and value 300, leftMargin becomes 780.
     */
    private fun animChange2Width(value: Int) {
        (layoutParams as? FrameLayout.LayoutParams)?.run {
            width = value
            leftMargin = (mScreenWidth - value)
            layoutParams = this
        }
    }

    /**
     * The lifecycle observer is added only when the context is a FragmentActivity; for other
     * contexts, nothing pauses animations or unregisters from EventBus automatically.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.wan_game_business_layout_redpacket_process_progress, this
        )
        binding = WanGameBusinessLayoutRedpacketProcessProgressBinding.bind(this)
        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels
        val ac = context
        if (ac is FragmentActivity) {
            ac.lifecycle.addObserver(object : LifecycleObserver {

                @Suppress("UNUSED")
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume(owner: LifecycleOwner) {
                    // Besides resuming a paused set, this starts a set that update() created but
                    // held back while the activity was paused.
                    isActivityPause = false
                    animationStart()
                }

                @Suppress("UNUSED")
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause(owner: LifecycleOwner) {
                    isActivityPause = true
                    animationStop()
                }

                @Suppress("UNUSED")
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    // Ends the EventBus subscription made in show() so it does not outlive the
                    // activity.
                    EventBus.getDefault().unregister(this@RedPacketProcessProgressView)
                }
            })
        }
    }

    /**
     * Resumes a paused set, or starts a stored set that was never started; a set that is already
     * running is left alone. With no stored set, nothing happens.
     */
    private fun animationStart() {
        runningUpgradeAnimatorSet?.run {
            if (isPaused) {
                Logger.debug(StringLookup.decode(""))
                resume()
            } else {
                if (!isStarted) {
                    Logger.debug(StringLookup.decode(""))
                    start()
                }
            }
        }
    }

    /**
     * Pauses rather than cancels, so the set and its onEnd callback stay in place for
     * animationStart().
     */
    private fun animationStop() {
        runningUpgradeAnimatorSet?.run {
            if (isStarted) {
                Logger.debug(StringLookup.decode(""))
                pause()
            }
        }
    }

    /**
     * 不需要增加奖励时不返回动画
     */
    private fun getAddRewardAnim(state: RedPacketState): ValueAnimator? {
        // Returning null makes update() play only the tips and progress animation.
        if (!state.shouldAddReward) return null
        // The 0-to-1 value is never read; the animator acts as a 2-second timer that shows the
        // "+amount" label from start to end.
        return ValueAnimator.ofInt(0, 1).apply {
            duration = 2000
            addListener(onStart = {
                binding.tvUpgradeAddReward.visibility = View.VISIBLE
                binding.tvUpgradeAddReward.text = "+" + state.rewardAmount + ""
            },
                onEnd = { binding.tvUpgradeAddReward.visibility = View.GONE })
        }
    }

    /**
     * Builds the two bottom tip lines from gameType. Type 1 derives a remaining count from
     * checkpoints, types 2 and 3 show the next task name, and any other type yields two empty
     * strings.
     */
    private fun getBottomTips(
        progressInfo: TaskProgress, state: RedPacketState
    ): Pair<String, String> {
        val rewardTips = progressInfo.nextTaskRewardStr
        // 每种类型的2条文案
        val bottomTipsText: String
        val bottomTipsText2: String
        when (progressInfo.gameType) {
            1 -> {
                // Forced text ignores current progress, so the count is nextCheckpoint minus
                // taskPlanOffset, e.g. 10 − 2 = 8.
                if (state.forceStartText) {
                    bottomTipsText = StringLookup.decode("") + (progressInfo.nextCheckpoint - progressInfo.taskPlanOffset) + ""
                    bottomTipsText2 = "" + rewardTips + StringLookup.decode("")
                } else {
                    // 上次完成的关卡
                    val last = progressInfo.lastCheckpoint
                    // 本次进度完成的关卡
                    val current = progressInfo.maxCheckpoint
                    // 下次任务的关卡
                    val next = progressInfo.nextCheckpoint

                    // Three cases: current one below next (e.g. 9 and 10) gives fixed text; no
                    // progress since last gives next − offset; otherwise next − current − offset,
                    // e.g. 10 − 7 − 1 = 2.
                    if (current == next - 1) {
                        bottomTipsText = StringLookup.decode("")
                        bottomTipsText2 = "" + rewardTips + StringLookup.decode("")
                    } else if (current == last) {
                        bottomTipsText = StringLookup.decode("") + (next - progressInfo.taskPlanOffset) + ""
                        bottomTipsText2 = "" + rewardTips + StringLookup.decode("")
                    } else {
                        // 还需要完成剩余任务减去刚刚完成的进度
                        bottomTipsText = StringLookup.decode("") + (next - current - progressInfo.taskPlanOffset) + ""
                        bottomTipsText2 = "" + rewardTips + StringLookup.decode("")
                    }
                }
            }

            // Types 2 and 3 produce the same pair: the next task name, then the reward text.
            2 -> {
                val nextTask = progressInfo.nextTaskName
                bottomTipsText = nextTask
                bottomTipsText2 = "" + rewardTips + StringLookup.decode("")
            }

            3 -> {
                val nextTask = progressInfo.nextTaskName
                bottomTipsText = nextTask
                bottomTipsText2 = "" + rewardTips + StringLookup.decode("")
            }

            else -> {
                // 未知
                bottomTipsText = ""
                bottomTipsText2 = ""
            }
        }
        return Pair(bottomTipsText, bottomTipsText2)
    }

    /**
     * 底部Tips更新动画
     */
    private fun getBottomTipsAndProgressRefreshAnim(
        progressInfo: TaskProgress, state: RedPacketState
    ): AnimatorSet {
        // Uses the same text rules as the non-animated path in update(), so both paths show
        // matching tips.
        val bottomTips = getBottomTips(progressInfo, state)
        val bottomTipsText = bottomTips.first
        val bottomTipsText2 = bottomTips.second
        // 获取新的进度值
        val (fromProgress, toProgress) = if (progressInfo.gameType == 1) {
            // 上次完成的关卡
            val last = progressInfo.lastCheckpoint
            // 本次进度完成的关卡
            val current = progressInfo.maxCheckpoint
            // 下次任务的关卡
            val next = progressInfo.nextCheckpoint
            // Starting from the bar's current value makes the fill continue from what is on screen
            // instead of jumping back to the last checkpoint.
            Pair(
                binding.pbLevel.progress.toFloat(),
                getToProgress(last, current, next, progressInfo.taskPlanOffset)
            )
        } else {
            // Non-type-1 games animate from 0 to 0, so the bar does not move; initial() hides it
            // for types 2 and 3.
            Pair(0f, 0f)
        }

        // 进度条动画
        val progressAnim = ValueAnimator.ofFloat(fromProgress, toProgress).apply {
            // 800 ms fill, the longest part of the set.
            duration = 800
            addUpdateListener {
                if (it == null) {
                    return@addUpdateListener
                }
                val animValue = (it.animatedValue as? Float) ?: 0f
                binding.pbLevel.progress = animValue
            }
        }
        // 文案动画
        // 缩小
        val scaleSmallAnim = ValueAnimator.ofFloat(1f, 0f).apply {
            // 200 ms shrink of the tip block to zero.
            duration = 200
            addUpdateListener {
                val animValue = (it.animatedValue as? Float) ?: 1f
                binding.llBottomTips.scaleX = animValue
                binding.llBottomTips.scaleY = animValue
            }
        }
        // 放大
        val scaleLargeAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val animValue = (it.animatedValue as? Float) ?: 0f
                binding.llBottomTips.scaleX = animValue
                binding.llBottomTips.scaleY = animValue
            }
            // The text is swapped when the grow step starts, while the block is still at scale 0,
            // so the change is never visible.
            addListener(onStart = {
                binding.tvBottomTips.text = bottomTipsText
                binding.tvBottomTips2.text = bottomTipsText2
            })
        }

        // Shrink and progress start together, then grow follows shrink at 200 ms; the set ends
        // when the 800 ms progress ends.
        return AnimatorSet().apply {
            play(scaleSmallAnim).with(progressAnim)
            play(scaleSmallAnim).before(scaleLargeAnim)
        }
    }

    /**
     * 获取向左滑动的红包动画
     */
    private fun getSwipeLeftAnim(progressInfo: TaskProgress): AnimatorSet {
        // Only this concatenation is measured to size the expanded panel; the styled text shown
        // later is built separately.
        val tips = progressInfo.nextTaskName + "" + progressInfo.nextTaskRewardStr + StringLookup.decode("")
        val textWidth = (ceil(binding.tvTips1.paint.measureText(tips).toDouble())).toInt()
        // Collapsed width is v1 plus its end margin; expanded width adds text width, both tvTips1
        // margins and clMorph's start margin. For example, v1 120 + 10 = 130, then 130 + 200 + 8 +
        // 8 + 4 = 350.
        val vRedPacketWidth = binding.v1.width + binding.v1.marginEnd
        val arrowMargin = textWidth + binding.tvTips1.marginStart + binding.tvTips1.marginEnd
        val vRedPacketPlusArrowWidth = arrowMargin + binding.clMorph.marginStart + vRedPacketWidth
        // 变形动画
        val morphAnim = ValueAnimator.ofInt(vRedPacketWidth, vRedPacketPlusArrowWidth)
            .apply {
                duration = 200
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    // 提示文字是否已设置
                    var spanApplied = false

                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        if (animation == null) {
                            return
                        }
                        // 整个红包view的宽度
                        val animValue = (animation.animatedValue as? Int) ?: 0
                        animChange2Width(animValue)
                        if (animValue > binding.vRedPacket.width && !spanApplied) {
                            SpanUtils.with(binding.tvTips1).append(progressInfo.nextTaskName + StringLookup.decode(""))
                                .setForegroundColor(Color.WHITE).append(progressInfo.nextTaskRewardStr)
                                .setForegroundColor(Color.parseColor(StringLookup.decode(""))).append(StringLookup.decode(""))
                                .create()
                            spanApplied = true
                        }
                    }
                })
                addListener(onStart = {
                    binding.tvTips1.visibility = View.VISIBLE
                })
            }

        // 保持4s
        val durationAnim = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 4000
        }

        // 消失动画
        val disappearAnim =
            ValueAnimator.ofInt(vRedPacketPlusArrowWidth, vRedPacketWidth).apply {
                duration = 200
                addUpdateListener {
                    val animValue = it.animatedValue as? Int
                    animChange2Width(animValue ?: 0)
                }
                // Hides and clears the tip at the start of the collapse, so the text is not
                // visible while the width shrinks.
                addListener(onStart = {
                    binding.tvTips1.visibility = View.GONE
                    binding.tvTips1.text = ""
                })
            }
        // Total run is 200 + 4000 + 200 ms. This set is not stored in runningUpgradeAnimatorSet,
        // so lifecycle and ShowState events do not pause it.
        return AnimatorSet().apply {
            playSequentially(morphAnim, durationAnim, disappearAnim)
        }

    }

    /**
     * 更新悬浮窗位置
     */
    private fun updateFloatPosition() {
        // Moves the panel vertically only. For example, yInScreen 500 and yInView 40 give 460,
        // which is then clamped to [0, screen height − view height].
        var y = (yInScreen - yInView).toInt()
        if (y < 0) {
            y = 0
        }
        if (y > mScreenHeight - height) {
            y = mScreenHeight - height
        }
        (layoutParams as? FrameLayout.LayoutParams)?.run {
            topMargin = y
            layoutParams = this
        }
    }

    private fun updateRedBagBalance(progressInfo: TaskProgress, balance: Double) {
        // A zero or negative balance falls back to the reward text. Otherwise the value is
        // truncated to one decimal through its string form, so 2.79 shows as "2.7".
        val realBalance = if (balance <= 0) {
            progressInfo.nextTaskRewardStr
        } else {
            BigDecimal(balance.toString()).setScale(1, RoundingMode.DOWN).toString()
        }
        binding.tvMoney.text = realBalance
    }

    /**
     * Always returns true without calling super, so children and onTouchEvent never receive
     * touches; drag and click are handled entirely here.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                yInView = event.y
                xInView = event.x
                xInScreen = event.rawX
                yInScreen = event.rawY
            }

            // The panel moves on every move event, even before the slop is exceeded.
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - mLastX
                val dy = event.rawY.toInt() - mLastY
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    isDrag = true
                }
                xInScreen = event.rawX
                yInScreen = event.rawY
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                updateFloatPosition()
            }

            MotionEvent.ACTION_UP -> {
                // A click needs less than touchSlop of movement since the last event on both axes,
                // and no drag flagged earlier in the gesture.
                val dx = event.rawX - mLastX
                val dy = event.rawY - mLastY
                val isClick = Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop
                Logger.info(StringLookup.decode("") + isClick + StringLookup.decode("") + isDrag)
                if (isDrag) {
                    isDrag = false
                } else {
                    if (isClick) {
                        onClick?.onClick(this@RedPacketProcessProgressView)
                    }
                }
            }
        }
        return true
    }

    /**
     * 取消事件订阅
     */
    fun hide() {
        // Stops ShowState delivery, so insert-ad visibility no longer pauses or resumes
        // animations.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 注册事件订阅
     */
    fun show() {
        // The check keeps repeated show() calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Types 2 and 3 hide the progress bar; all other types show it.
     */
    fun initial(progressInfo: TaskProgress, balance: Double) {
        if (progressInfo.gameType == 2 || progressInfo.gameType == 3) {
            binding.pbLevel.visibility = View.GONE
        } else {
            binding.pbLevel.visibility = View.VISIBLE
        }
        updateRedBagBalance(progressInfo, balance)
    }

    /**
     * needAnim chooses the animated or immediate path in update(). forceStartText selects the
     * fixed-count text. shouldAddReward and rewardAmount drive the "+amount" label.
     * realRedBagBalance is the balance to display.
     */
    data class RedPacketState(
        val needAnim: Boolean = true,
        val forceStartText: Boolean = false,
        val shouldAddReward: Boolean = false,
        val rewardAmount: Double = 0.0,
        val realRedBagBalance: Double
    )

    /**
     * Returns a percentage of the span from last to next, both shifted by planTimes. For example,
     * last 5, current 8, next 15, planTimes 2 gives 1 / 8 × 100 = 12.5. A negative numerator gives
     * 0.
     */
    private fun getToProgress(last: Int, current: Int, next: Int, planTimes: Int): Float {
        val from = (current - last - planTimes).toFloat()
        val progress = if (from < 0) 0f else (from / (next - last - planTimes) * 100)
        return progress
    }

    /**
     * 更新红包任务进度
     *
     * @param progressInfo 当前进度信息
     */
    fun update(
        progressInfo: TaskProgress,
        previousProgressInfo: TaskProgress?,
        state: RedPacketState,
        onComplete: () -> Unit
    ) {
        // The balance is refreshed before the finish check, so it updates even when all tasks are
        // done.
        updateRedBagBalance(progressInfo, state.realRedBagBalance)
        // 全关卡完成逻辑
        if (progressInfo.hasFinishedAllTask) {
            // The finish path skips all animation and calls onComplete at once.
            binding.tvFinishedAllTaskTips.visibility = View.VISIBLE
            binding.llBottomTips.visibility = View.GONE
            onComplete()
            return
        }
        if (state.needAnim) {
            // 文案组合动画
            val bottomTipsAnim = getBottomTipsAndProgressRefreshAnim(progressInfo, state)
            // 增加的奖励动画
            val gainRewardAnim = getAddRewardAnim(state)
            // 执行动画
            AnimatorSet().apply {
                // 先播放增加奖励动画，再刷新文字进度
                if (gainRewardAnim != null) playSequentially(gainRewardAnim, bottomTipsAnim)
                else playSequentially(bottomTipsAnim)
                // onComplete runs only when the set ends, so a held-back set delays the callback
                // until an insert ad closes or the activity resumes.
                addListener(onEnd = {
                    runningUpgradeAnimatorSet = null
                    onComplete()
                })
                // If an insert ad is showing or the activity is paused, the set is only stored;
                // animationStart() starts it later.
                if (!isInsertShowing) {
                    // 插屏没显示，则播放动画
                    if (!isActivityPause) {
                        start()
                    }
                }
                runningUpgradeAnimatorSet = this
            }
        } else {
            // 直接刷新文案和进度条
            val bottomTips = getBottomTips(progressInfo, state)
            // The immediate path applies the same text and progress rules without animation and
            // calls onComplete synchronously.
            binding.tvBottomTips.text = bottomTips.first
            binding.tvBottomTips2.text = bottomTips.second
            val progress = if (progressInfo.gameType == 1) {
                getToProgress(
                    progressInfo.lastCheckpoint,
                    progressInfo.maxCheckpoint,
                    progressInfo.nextCheckpoint,
                    progressInfo.taskPlanOffset
                )
            } else {
                0f
            }
            binding.pbLevel.progress = progress
            onComplete()
        }
    }

    /**
     * 定位到屏幕右侧，可上下移动
     */
    fun locate() {
        // Posted so layoutParams exist once the view is attached. It places the left edge the
        // wan_dp_62 dimension in from the right edge and the top at 48% of screen height, e.g. 921
        // px on a 1920 px screen.
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.run {
                leftMargin = mScreenWidth - context.resources.getDimensionPixelSize(R.dimen.wan_dp_62)
                topMargin = (mScreenHeight * 0.48f).toInt()
                layoutParams = this
            }
        }
    }

    /**
     * Runs on the main thread because it touches animators. It records insert-ad visibility for
     * update() and pauses or resumes the stored set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShowState) {
        isInsertShowing = event.isShow
        if (event.isShow) {
            animationStop()
        } else {
            animationStart()
        }
    }

    /**
     * 显示滑动向左的提示动画
     *
     */
    fun showSwipeLeftTips(progressInfo: TaskProgress) {
        // Builds a new set on each call and starts it right away, regardless of lifecycle or
        // insert-ad state.
        getSwipeLeftAnim(progressInfo).start()
    }
}
