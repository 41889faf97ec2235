/*
 * Shows a game container's outside reward panel and reports user actions through a DialogState
 * LiveData and a listener. attachView inflates the layout and wires debounced clicks, bindData may
 * request a first-time dialog once, and onReward adds a toast after the base handling.
 * stateLiveData is set directly, so these calls must run on the main thread.
 */
package com.lanmelor

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideBinding

class OutsideRewardView(context: Context, tag: String,private val listener:OutsideRewardListener) : BaseGameContainer(context, tag) {

    /**
     * Null until attachView inflates the layout into its group.
     */
    private var binding: WanGameCustomOutsideBinding? = null

    val stateLiveData = MutableLiveData<DialogState>()

    /**
     * Lets bindData act only on its first call for this view instance.
     */
    private var pendingFirstShow = true

    override fun start() {

    }

    override fun attachView(group: ViewGroup, sm: GameContainer) {
        binding = WanGameCustomOutsideBinding.inflate(LayoutInflater.from(context), group, true)

        binding?.run {
        	ClickUtils.applySingleDebouncing(laDetail) {
        	    stateLiveData.value = DialogState()
        	}
        	ClickUtils.applySingleDebouncing(ivMore){
        	    listener.onMore()
        	}
    	}
    }

    override fun bindData(sm: GameContainer) {
        if (!pendingFirstShow) return
        pendingFirstShow = false
        // The flag for this container key is cleared before posting, so the isFirst dialog is
        // requested only while the flag still reads true.
        if(GameSettingsStore.getBooleanTrueInGroupAlt(sm.key)){
            GameSettingsStore.setBooleanInGroupBy(false,sm.key)
            stateLiveData.value = DialogState(isFirst = true)
        }
    }

    override fun onReward(sm: GameContainer, bo: RewardConfig) {
        super.onReward(sm, bo)
        showRewardToast(sm,bo)
    }

    private fun showRewardToast(sm: GameContainer, bo: RewardConfig) {
        if(!bo.enabled) return
        // The toast needs an Activity, so any other context skips it silently.
        val activity = context as? Activity ?: return
        ResourceUtils.showShortToast(activity,StringCodec.decode("") + bo.mainTask.taskValue + StringCodec.decode(""))
    }

    data class DialogState(val isFirst: Boolean = false, 
        val isReward: Boolean = false, 
        val isNewUserReward: Boolean = false, 
        val isRedpacket: Boolean = false, 
        val isInGameRankMode: Boolean = false, 
        val trigger: String = "", 
        val from: String = "")
        
    interface OutsideRewardListener {
        fun onMore()
    }
}
