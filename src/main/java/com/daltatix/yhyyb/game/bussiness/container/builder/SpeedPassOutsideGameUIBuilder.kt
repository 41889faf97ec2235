/*
 * Builds a speed-pass overlay that is inflated into a parent view and keeps its time tips view
 * refreshed, first from bindData and then from each TimeSnapshot posted on EventBus. Reward offers
 * are routed by debugFlag and offer.offset to one of three dialog classes, whose confirmations
 * call SpeedPassCallback to start syncing or to finish. The isSync and isStop flags and a
 * main-thread timeout job connect a confirmed sync with detachment. attachView registers with
 * EventBus and start() unregisters and cancels the coroutine scope, so start() must follow
 * attachView.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.BaseGameContainer
import com.lanmelor.DialogListener
import com.lanmelor.LoadingManager
import com.lanmelor.RewardConfig
import com.lanmelor.GameContainer
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import com.lanmelor.TimeSnapshot
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass2Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass3Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass5Dialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideSpeedPassBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SpeedPassOutsideGameUIBuilder(
    context: Context,
    tag: String,
    private val listener: SpeedPassCallback
) : BaseGameContainer(context, tag) {

    /**
     * startSync is called from dialog confirmations that ask for syncing; finish(true) ends a sync
     * or dialog path, while the more button calls finish() with the default false.
     */
    interface SpeedPassCallback {
        fun startSync()
        fun finish(isSync: Boolean = false)
    }

    /**
     * The Main dispatcher runs the timeout job's loading dismissal and finish callback on the main
     * thread; start() cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var speedPassBinding: WanGameCustomOutsideSpeedPassBinding? = null
    /**
     * Lets only the first bindData call update the tips; later refreshes come from ticker events.
     */
    private var isFirstEvent = true
    /**
     * Set on detach; a sync confirmed after this finishes at once instead of starting the timeout.
     */
    private var isStop: Boolean = false
    /**
     * Set when the offset-1 dialog is confirmed, so that onDetach knows to cancel the timeout and
     * finish.
     */
    private var isSync: Boolean = false
    private var syncJob: Job? = null

    override fun attachView(parentView: ViewGroup, data: GameContainer) {
        // attachToParent is true, so the inflated layout is added to parentView directly.
        speedPassBinding = WanGameCustomOutsideSpeedPassBinding.inflate(
            LayoutInflater.from(context),
            parentView,
            true
        ).apply {
            speedPassTimeTips.locate()
            ivMore.apply {
                setImageResource(R.mipmap.wan_game_business_img_more)
                // Debounced so that rapid taps trigger onMoreClick only once within the debounce
                // window.
                ClickUtils.applySingleDebouncing(this) { onMoreClick(data,it) }
            }
            // The tips click is wired only when the guide is enabled; a missing config or guide
            // counts as disabled.
            if(isSpeedPassSetGuide(data)){
                speedPassTimeTips.setOnClick { onTipsClick(data, it) }
            }
        }
        // Must be balanced by the unregister in start().
        EventBus.getDefault().register(this)
    }

    private fun isSpeedPassSetGuide(data: GameContainer): Boolean{
        return data.config?.guide?.isEnabled ?: false
    }

    private fun onMoreClick(data: GameContainer, view: View) {
        // Finishes without sync before reporting the analytics event.
        listener.finish()
        val json = JSONObject().apply {
            put(StringLookup.decode(""), StringLookup.decode(""))
            put(StringLookup.decode(""), StringLookup.decode(""))
            put(StringLookup.decode(""), data.key)
            put(StringLookup.decode(""), data.label)
        }
        AnalyticsReporter.trackJson(StringLookup.decode(""), json)
    }

    private fun onTipsClick(data: GameContainer, view: View) {
        // The dialog uses the current info from gameData, while analytics uses the clicked data's
        // key and label; with no current info nothing is shown or reported.
        val info = gameData?.getCurrentInfo() ?: return
        val isForceValidate = info.config?.guide?.debugFlag ?: false
        GameSpeedPass5Dialog.showDialog(context,info,if(isForceValidate) 3 else 2,object : DialogListener {
            override fun onConfirm() {
                listener.startSync()
                if(!isForceValidate){
                    val json = JSONObject().apply {
                        put(StringLookup.decode(""), StringLookup.decode(""))
                        put(StringLookup.decode(""), data.key)
                        put(StringLookup.decode(""), data.label)
                    }
                    AnalyticsReporter.trackJson(StringLookup.decode(""), json)
                }
            }

            override fun onCancel() { super.onCancel() }

            override fun onDismiss() { }
        })

        val json = JSONObject().apply {
            // The same debugFlag picks the dialog mode (3 or 2), this event id, and whether the
            // confirm analytics is skipped.
            val eventID = if (isForceValidate) "" else ""
            put(StringLookup.decode(""), StringLookup.decode(eventID))
            put(StringLookup.decode(""), data.key)
            put(StringLookup.decode(""), data.label)
        }
        AnalyticsReporter.trackJson(StringLookup.decode(""), json)
    }

    override fun bindData(data: GameContainer) {
        // For example, a second bindData call returns here without touching the view.
        if (!isFirstEvent) return else isFirstEvent = false
        speedPassBinding?.speedPassTimeTips?.update(data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickerEvent(ticker: TimeSnapshot) {
        // Ticks arriving while there is no current info are ignored.
        val info = gameData?.getCurrentInfo() ?: return
        speedPassBinding?.speedPassTimeTips?.update(info)
    }

    override fun onReward(data: GameContainer, offer: RewardConfig) {
        super.onReward(data, offer)
        val isForceValidate = data.config?.guide?.debugFlag ?: false
        // With debugFlag set, the offset-based branch below is never reached: offset 0 completes
        // the queued event, and any other offset shows the mode-1 dialog, whose cancel calls
        // finish(true).
        if (isForceValidate) {
            if (offer.offset == 0) {
                gameEventQueue?.eventCompleted()
                return
            }
            GameSpeedPass5Dialog.showDialog(context,data,1,object : DialogListener {
                override fun onConfirm() { listener.startSync() }
                override fun onCancel() {
                    super.onCancel()
                    listener.finish(true)
                }
                override fun onDismiss() { }
            })
            return
        }
        // Offset 1 needs both stats and meta, offsets 2 and 3 are passed on as the dialog mode,
        // and any other value, such as 4, completes the queued event.
        when(offer.offset){
            1 -> {
                val stats = offer.stats
                val meta = offer.meta
                if(stats == null || meta == null) {
                    gameEventQueue?.eventCompleted()
                    return
                }
                GameSpeedPass2Dialog.show(context,data,stats,meta,object : DialogListener {
                    override fun onConfirm() {
                        isSync = true
                        if(isStop) {
                            listener.finish(true)
                            return
                        }
                        // After timeoutMs, or 5000 ms when it is missing, the loading is dismissed
                        // and finish(true) is called. If the job is cancelled first, the delay is
                        // interrupted and the job never calls finish.
                        syncJob = scope.launch {
                            val timeout = data.config?.guide?.timeoutMs ?: 5000L
                            delay(timeout)
                            LoadingManager.dismissLoading()
                            listener.finish(true)
                        }
                        LoadingManager.showLoading(StringLookup.decode(""))
                    }

                    override fun onCancel() { super.onCancel() }

                    override fun onDismiss() { }
                })
            }
            2,3 -> {
                GameSpeedPass3Dialog.showDialog(context, data, offer.offset, object : DialogListener {
                    override fun onConfirm() { listener.finish(true) }
                    override fun onCancel() { super.onCancel() }
                    override fun onDismiss() { }
                })
            }
            else -> {
                gameEventQueue?.eventCompleted()
            }
        }
    }

    /**
     * Tears down event delivery and the scope; once the scope is cancelled, later launches on it
     * do not run their body.
     */
    override fun start() {
        EventBus.getDefault().unregister(this)
        cancelSyncJob()
        scope.cancel()
    }

    /**
     * Dismisses the loading even when no job was running.
     */
    private fun cancelSyncJob() {
        syncJob?.cancel()
        syncJob = null
        LoadingManager.dismissLoading()
    }

    override fun onDetach() {
        super.onDetach()
        isStop = true
        // Only for a confirmed sync: cancels the pending timeout and finishes immediately instead
        // of waiting.
        if(isSync){
            cancelSyncJob()
            listener.finish(true)
        }
    }

}
