/*
 * Shows a draggable red-packet progress float over a game container and updates it as container
 * lifecycle callbacks arrive. attachView inflates the layout and wires a debounced button that
 * reports to the callback and sends an analytics event. bindData stores the task progress and
 * balance from the container config and shows the float, but only on its first call. onReward
 * compares new progress with the stored progress to pick how the float is updated. Once stored
 * progress exists, every onReward path calls eventCompleted on the container's event queue, either
 * directly or from the float's update callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.AnalyticsReporter
import com.lanmelor.BaseGameContainer
import com.lanmelor.DebugLogger2
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.OutsideRewardView
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardConfig
import com.lanmelor.StringDecoder
import com.lanmelor.TaskProgress
import com.lanmelor.TaskRecord
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideRedpacketBinding
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessFloatEnter
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class RedPacketOutsideGameUIBuilder(
    context: Context,
    containerTag: String,
    private val callback: RewardCallback
) : BaseGameContainer(context, containerTag) {
    /**
     * Stays null until attachView runs, so every view access uses safe calls and does nothing
     * before then.
     */
    private var binding: WanGameCustomOutsideRedpacketBinding? = null
    val pageState = MutableLiveData<OutsideRewardView.DialogState>()
    val rewardState = MutableLiveData<RewardResult>()
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Cleared by the first bindData call, so later binds cannot reset the stored progress or the
     * float.
     */
    private var firstShow = true
    private var syncTaskItem: RewardConfig.Task? = null
    private var redPacketInfo: TaskProgress? = null
    /**
     * The red bag balance. bindData, onReward and setProgress write it, and it is always passed as
     * the last field of RedPacketState.
     */
    private var progress = 0.00
    private fun notifyStateChanged() {
        val taskInfo = redPacketInfo ?: return
        // Emits only after at least one finished reward. A count of 0 leaves pageState unchanged,
        // while a count of 2 posts a state with all flags false and empty strings.
        if (taskInfo.finishedRewardCount >= 1) {
            pageState.value =
                OutsideRewardView.DialogState(false, false, false, false, false, "", "")
        }
    }

    private fun drainEventQueue() {
        // The queue may be absent, and then this does nothing.
        gameEventQueue?.eventCompleted()
    }

    private fun showFloat(
        progressInfo: TaskProgress, isFullShow: Boolean
    ) {
        // Drag setup must run before show and update, and it uses the currently stored balance.
        binding?.vRedPacketFloat?.initDrag(progressInfo, this.progress)
        binding?.vRedPacketFloat?.show {
            notifyStateChanged()
        }
        // Shows a zero reward amount, and only isFullShow varies between callers.
        binding?.vRedPacketFloat?.update(
            progressInfo,
            null,
            RedPacketProcessProgressView.RedPacketState(
                false,
                isFullShow,
                false,
                0.0,
                this.progress
            )
        )
    }

    fun release() {
        drainEventQueue()
    }

    fun setProgress(progress: Double) {
        // The value is stored even before any progress exists, so a later bind or reward can
        // overwrite it.
        this.progress = progress
        val info = redPacketInfo ?: return
        binding?.vRedPacketFloat?.update(
            info, null, RedPacketProcessProgressView.RedPacketState(
                false, false, false, 0.0, progress
            )
        )
    }

    /**
     * Returns maxCheckpoint only when gameType is 1. For example, gameType 1 with maxCheckpoint 5
     * gives 5, while gameType 2 or missing progress gives -1.
     */
    fun getCurrentIndex(): Int {
        return when (redPacketInfo?.gameType) {
            1 -> {
                redPacketInfo?.maxCheckpoint ?: -1
            }

            else -> {
                -1
            }
        }
    }

    fun onRetry(container: GameContainer?, isExit: Boolean) {
        drainEventQueue()
    }

    override fun attachView(parent: ViewGroup, container: GameContainer) {
        // Inflates with attachToParent set to true, so the view tree is added to parent right
        // away.
        binding =
            WanGameCustomOutsideRedpacketBinding.inflate(LayoutInflater.from(context), parent, true)
        binding?.vRedPacketFloat?.locateDrag()
        binding?.ivMore?.let { ivMore ->
            ClickUtils.applySingleDebouncing(ivMore) {
                val index = getCurrentIndex()
                val task = redPacketInfo
                // Sends an empty string once all tasks are finished, and also when no next reward
                // string exists.
                callback.onRewardClaimed(
                    if (task?.hasFinishedAllTask == true) "" else task?.nextTaskRewardStr ?: "", index
                )
                val properties = JSONObject()
                properties.put(StringDecoder.decode(""), StringDecoder.decode(""))
                properties.put(StringDecoder.decode(""), StringDecoder.decode(""))
                // A checkpoint index is added only for checkpoint games, because other cases yield
                // -1.
                if (index >= 0) {
                    properties.put(StringDecoder.decode(""), index)
                }
                properties.put(StringDecoder.decode(""), container.key)
                properties.put(StringDecoder.decode(""), container.label)
                AnalyticsReporter.trackJson(StringDecoder.decode(""), properties)
            }
        }
    }


    override fun start() {
        // Cancels the main-thread scope that the delayed reward update in onReward launches into.
        scope.cancel()
    }


    override fun bindData(container: GameContainer) {
        if (!firstShow) {

            return
        }
        firstShow = false
        // The float is hidden before the config is read. If settings are missing, the method
        // returns with the float hidden, and firstShow is already false, so it never retries.
        binding?.vRedPacketFloat?.hideFloat()

        val taskInfo = container.config?.settings ?: return
        redPacketInfo = taskInfo
        syncTaskItem = container.config?.extra
        progress = taskInfo.redBagBalance
        val isNewUserTask = taskInfo.isNewUserTask()
        val currentTime = System.currentTimeMillis()
        when {
            isNewUserTask -> {
                DebugLogger2.instance.info(StringDecoder.decode(""))
                // The group flag lets this toast appear once per container key, because it is
                // cleared right after.
                if (GameSettingsStore.getBooleanTrueInGroupB(container.key)) {
                    ResourceUtils.showShortToast(
                        context,
                        taskInfo.nextTaskName + StringDecoder.decode("") + taskInfo.nextTaskRewardStr + ""
                    )
                    GameSettingsStore.setBooleanInGroup(false, container.key)
                }

                showFloat(taskInfo, false)
            }

            else -> {
                DebugLogger2.instance.info(StringDecoder.decode(""))
                showFloat(taskInfo, false)
            }
        }
        // Each successful first bind records its timestamp under the container key.
        GameSettingsStore.setLongInGroup(currentTime, container.key)
    }

    override fun onExit(container: GameContainer, reason: TaskRecord) {
        super.onExit(container, reason)
        drainEventQueue()
    }

    override fun onReward(
        container: GameContainer, taskInfo: RewardConfig
    ) {
        super.onReward(container, taskInfo)
        val result = taskInfo.display
        val preTaskInfo = redPacketInfo ?: return
        when {
            // The same checkpoint in a checkpoint game means no new progress, so the stored state
            // is kept and only the queue is released.
            result.gameType == 1 && result.maxCheckpoint == preTaskInfo.maxCheckpoint -> {
                DebugLogger2.instance.info("${StringDecoder.decode("")}${result.maxCheckpoint}")
                drainEventQueue()
            }

            else -> {
                // Read before redPacketInfo is replaced, while preTaskInfo keeps the old progress
                // for the comparisons below.
                val currentTaskFinished = result.hasFinishedTask
                redPacketInfo = result
                progress = result.redBagBalance
                when {
                    currentTaskFinished -> {
                        DebugLogger2.instance.info("${StringDecoder.decode("")}${result.maxCheckpoint}${StringDecoder.decode("")}${preTaskInfo.nextCheckpoint}")
                        ResourceUtils.showShortToast(
                            context,
                            StringDecoder.decode("") + result.thisTaskReward + ""
                        )
                        // The extra task is refreshed only when a task completes.
                        syncTaskItem = taskInfo.extraTask
                        // Play the reward animation after a short delay.
                        scope.launch {
                            // The delay runs on the main dispatcher, so the reward update lands
                            // after this method has returned.
                            delay(300)
                            binding?.vRedPacketFloat?.update(
                                result,
                                null,
                                RedPacketProcessProgressView.RedPacketState(
                                    true, false, true, result.thisTaskReward, progress
                                )
                            )
                        }

                        // This now refers to the new progress, so the toast names the task after
                        // the one just finished.
                        val task = redPacketInfo
                        if (task?.hasFinishedAllTask == false) {
                            ResourceUtils.showShortToast(
                                context,
                                task.nextTaskName + StringDecoder.decode("") + task.nextTaskRewardStr + ""
                            )
                        }
                        // The queue is released right away and does not wait for the delayed
                        // update.
                        drainEventQueue()
                    }

                    // Matches when the checkpoint is one short of the next task. For example,
                    // maxCheckpoint 4 with nextCheckpoint 5 shows the upcoming reward toast.
                    result.gameType == 1 && result.maxCheckpoint == (result.nextCheckpoint - 1) -> {
                        DebugLogger2.instance.info("${StringDecoder.decode("")}${result.maxCheckpoint}${StringDecoder.decode("")}${result.nextCheckpoint}")
                        ResourceUtils.showShortToast(
                            context,
                            StringDecoder.decode("") + result.nextTaskRewardStr + ""
                        )
                        binding?.vRedPacketFloat?.update(
                            result,
                            preTaskInfo,
                            RedPacketProcessProgressView.RedPacketState(
                                false, false, false, 0.0, progress
                            )
                        ) {
                            // Releasing waits for the float to finish updating from the old to the
                            // new progress.
                            drainEventQueue()
                        }
                    }

                    else -> {
                        DebugLogger2.instance.info(StringDecoder.decode(""))
                        // Any other change passes true as the first state flag and releases the
                        // queue only once the update finishes.
                        binding?.vRedPacketFloat?.update(
                            result,
                            preTaskInfo,
                            RedPacketProcessProgressView.RedPacketState(
                                true, false, false, 0.0, progress
                            )
                        ) {
                            drainEventQueue()
                        }
                    }
                }
            }
        }

    }


    /**
     * Value type held by rewardState. Every field has a default, so an empty instance means no
     * reward.
     */
    data class RewardResult(
        val isGetRewards: Boolean = false,
        val rewards: Double = 0.0,
        val from: String = ""
    )
    /**
     * Implemented by the host. onRewardClaimed receives the reward text and the checkpoint index
     * from getCurrentIndex, which is -1 when none applies.
     */
    interface RewardCallback {
        fun onRewardClaimed(broadcastDesc: String, currentZone: Int)

        fun onFinished()
    }

}
