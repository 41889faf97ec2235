/*
 * Handles the answer to a dialog about removing a game. Cancel reports to the tips helper and
 * resumes launching the game. Confirm reports, shows a loading indicator, submits the game key
 * through ApiClient and logs an analytics event at once. The callback later either clears local
 * data and broadcasts GameInfo, or shows an error toast. The shared handled flag lets only the
 * first of cancel or the server result take effect.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.ApiClient
import com.lanmelor.DialogListener
import org.greenrobot.eventbus.EventBus
import com.lanmelor.GameInfo
import com.lanmelor.LoadingManager
import com.lanmelor.MmkvHelper
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.AnalyticsReporter
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject

internal class RemoveGameListener(
    private val tipsHelper: RedPacketTipsHelper?,
    private val game: GameContainer,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val config: GameContainer.RoomConfig,
) : DialogListener {

    private var handled = false

    override fun onDismiss() {
    }

    override fun onCancel() {
        super.onCancel()
        if (handled) {
            return
        }
        handled = true
        tipsHelper?.report(StringLookup.lookupText(""))
        proxy.startGame(game, config)
    }

    override fun onConfirm() {
        tipsHelper?.report(StringLookup.lookupText(""))
        LoadingManager.showLoading()
        ApiClient.submitStringList(listOf(game.key), true, object : ApiClient.ResultCallback<Boolean?> {
            override fun onResult(
                success: Boolean, result: Boolean?, errorCode: String?, errorMsg: String?
            ) {
                // If onCancel has already run and restarted the game, the server result is
                // ignored, and so is its local cleanup.
                if (handled) {
                    return
                }
                handled = true
                LoadingManager.dismissLoading()
                if (success) {
                    MmkvHelper.openMmkvWithPrefix(
                        GameBusinessSdk.application, game.key, StringLookup.lookupText("")
                    ).clear()
                    EventBus.getDefault().post(GameInfo(game.key, game.label))
                    ToastUtils.showShort(StringLookup.lookupText(""))
                    tipsHelper?.report(StringLookup.lookupText(""))
                } else {
                    ToastUtils.showShort(StringLookup.lookupText(""))
                    // The report text appends errorCode and errorMsg with a space between them. A
                    // null value appears as the text null.
                    tipsHelper?.report(StringLookup.lookupText("") + errorCode + " " + errorMsg)
                }
            }
        })
        // This is sent right after submitting, so it records the confirm tap whatever the server
        // later answers.
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), JSONObject().apply {
            put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            put(StringLookup.lookupText(""), game.key)
            put(StringLookup.lookupText(""), game.label)
        })
    }
}
