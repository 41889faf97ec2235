/*
 * Routes the home screen's popups through one shared instance. Each show call first closes every
 * dialog type the manager handles and then opens the requested one, so these popups do not stack.
 * Callers get the instance from getInstanceLazy and pass context, data and callbacks straight
 * through. The manager keeps no state of its own.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import com.lanmelor.ButtonProductList
import com.lanmelor.GameActivityBean
import com.lanmelor.GameListInfo
import com.lanmelor.PicConfig
import com.lanmelor.ShowLimit
import com.daltatix.yhyyb.bean.LastGameDetail
import kotlin.LazyThreadSafetyMode

class HomeDialogPopManager private constructor() {

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers receive the same
         * instance.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HomeDialogPopManager() }
        fun getInstanceLazy(): HomeDialogPopManager = instance
    }

    /**
     * Every show method calls this before creating its popup. A new dialog therefore replaces any
     * open dialog of these ten types, including an earlier one of its own type.
     */
    private fun dismissAllDialogs() {
        EmbedGameV2Dialog.dismissCurrent()
        EmbedGameWinningIdeaDialog.dismiss()
        EmbedGameWinningIdeaV2Dialog.dismissCurrent()
        CPLGameGuideDialog.dismissDialog()
        GameEnhancedRedPacketDailyCashDialog.dismiss()
        SpeedPassDialog.dismissExisting()
        SpeedPass2Dialog.dismissDialog()
        CPLFastMakeDialog.dismissDialog()
        BrandPageDialog.dismissDialog()
        WelfareCenterDialog.dismissExisting()
    }

    fun showBrandPage(context: Context, callback: BrandPageDialog.Callback) {
        dismissAllDialogs()
        BrandPageDialog.showDialog(context, callback)
    }

    fun showCplGameGuide(context: Context, gameList: ButtonProductList, callback: CPLGameGuideDialog.Callback) {
        dismissAllDialogs()
        CPLGameGuideDialog.showDialog(context, gameList, callback)
    }

    fun showCplFastMake(context: Context, callback: CPLFastMakeDialog.Callback) {
        dismissAllDialogs()
        CPLFastMakeDialog.showDialog(context, callback)
    }

    fun showRedPacketDailyCash(context: Context, bean: ShowLimit, callback: GameEnhancedRedPacketDailyCashDialog.DailyCashCallback) {
        dismissAllDialogs()
        GameEnhancedRedPacketDailyCashDialog.show(context, bean, callback)
    }

    fun showEmbedGame(context: Context, bannerBean: LastGameDetail, callback: EmbedGameV2Dialog.ActionCallback) {
        dismissAllDialogs()
        // Differs from showEmbedGameForced only in the false flag passed as the third show25
        // argument.
        EmbedGameV2Dialog.show25(context, bannerBean, false, callback)
    }

    fun showEmbedGameForced(context: Context, bannerBean: LastGameDetail, callback: EmbedGameV2Dialog.ActionCallback) {
        dismissAllDialogs()
        // Same as showEmbedGame except that true is passed as the third show25 argument.
        EmbedGameV2Dialog.show25(context, bannerBean, true, callback)
    }

    fun showEmbedWinningIdea(context: Context, bannerImageUrl: String, appIconUrl: String) {
        dismissAllDialogs()
        EmbedGameWinningIdeaDialog.show(context, bannerImageUrl, appIconUrl)
    }

    /**
     * The gift array and both counts are forwarded unchanged.
     */
    fun showEmbedWinningIdeaV2(context: Context, gameListInfo: GameListInfo, giftArray: IntArray, times1: Int, times2: Int) {
        dismissAllDialogs()
        EmbedGameWinningIdeaV2Dialog.show(context, gameListInfo, giftArray, times1, times2)
    }

    fun showSpeedPass2(context: Context, speedPassPopBean: GameActivityBean, callback: SpeedPass2Dialog.Callback2) {
        dismissAllDialogs()
        SpeedPass2Dialog.show30(context, speedPassPopBean, callback)
    }

    fun showSpeedPass(context: Context, speedPassPopBean: GameActivityBean, callback: SpeedPassDialog.SpeedPassCallback) {
        dismissAllDialogs()
        // Only the bean's picUrl reaches SpeedPassDialog, whereas showSpeedPass2 passes the whole
        // bean.
        SpeedPassDialog.show(context, speedPassPopBean.picUrl, callback)
    }

    fun showWelfareCenter(context: Context, speedPassPopBean: PicConfig, callback: WelfareCenterDialog.WelfareCenterCallback) {
        dismissAllDialogs()
        WelfareCenterDialog.show(context, speedPassPopBean, callback)
    }

}
