/*
 * Receives the result of committing a watched reward ad. On success with a snapshot, it passes the
 * snapshot balance to the dialog's listener and tracks an analytics event. Otherwise it reports
 * the failure with the ad's sessionId through the dialog's helper.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.lanmelor.AdResponse
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ApiClient.ResultCallback
import com.lanmelor.RewardSnapshot
import com.lanmelor.StringLookup
import org.json.JSONObject

internal class RewardRequestCallback(
    private val dialog: GameEnhancedRedPacketProcess3Dialog,
    private val ad: AdResponse
) : ResultCallback<RewardSnapshot?> {

    override fun onResult(
        success: Boolean,
        snapshot: RewardSnapshot?,
        errorMessage: String?,
        errorDetail: String?
    ) {
        // A success flag with a null snapshot is handled the same way as a failure.
        if (success && snapshot != null) {
            dialog.callback.onRewardReceived(snapshot.balance)
            JSONObject().apply {
                put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                // A missing balance or amount is logged as 0.
                put(StringLookup.lookupText(""), snapshot.balance?.amount ?: 0)
                put(StringLookup.lookupText(""), dialog.gameRequest.key)
                put(StringLookup.lookupText(""), dialog.gameRequest.label)
            }.let { AnalyticsReporter.trackJson(StringLookup.lookupText(""), it) }
        } else {
            dialog.getGRController()?.report(StringLookup.lookupText("") + ad.sessionId)
        }
    }
}
