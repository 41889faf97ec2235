/*
 * Turns ad lifecycle events into formatted result strings for AdHelper's callback. Loading
 * triggers a show, showing captures tracking data, and closing reports that data as JSON. Errors
 * and failures report a code and a message. The reporter field carries state from onAdShow to
 * onAdClosed, so a close with no earlier show that had ad data reports nothing.
 */
package com.lanmelor

import android.app.Activity
import com.blankj.utilcode.util.StringUtils
import org.json.JSONObject
import java.util.Locale

class AdLoadListener(val ad: AdLoader, val activity: Activity, val posId: String, val showTag: String, val ahcb: AdHelper.AdHelperCallback) :AdListener2() {
    var reporter: AdTrackingInfo? = null

    override fun onAdInfo(adError: AdError) {
        super.onAdInfo(adError)
        // The format arguments are position id, show tag, error code and message, in that order.
        val result = String.format(Locale.getDefault(), StringDecryptor.decrypt(""), posId, showTag, adError.code, adError.message)
        ahcb.onResult(result)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        ad.show(activity)
    }

    override fun onAdShow() {
        super.onAdShow()
        var type = ""
        ad.getAdInfo()?.let {
            // null2Length0 turns a null source type into an empty string, so type stays non-null.
            type = StringUtils.null2Length0(it.sourceType)
        }
        ad.getAdData()?.let { adResource ->
            reporter = AdTrackingInfo.create(adResource, posId, showTag, type)
        }

    }

    override fun onAdClosed() {
        super.onAdClosed()
        try {
            reporter?.let { report ->
                val sameRes = ad.getAdData()?.isSameResource ?: false
                val json = JSONObject().apply {
                    put(StringDecryptor.decrypt(""), report.adSourceType)
                    put(StringDecryptor.decrypt(""), report.ecpm)
                    put(StringDecryptor.decrypt(""), report.positionId)
                    put(StringDecryptor.decrypt(""), report.sessionId)
                    put(StringDecryptor.decrypt(""), report.sourceId)
                    put(StringDecryptor.decrypt(""), report.adCodeId)
                    put(StringDecryptor.decrypt(""), sameRes)
                }
                val result = String.format(Locale.getDefault(),StringDecryptor.decrypt(""), posId, showTag, json.toString())
                ahcb.onResult(result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdFailed(msg: String) {
        super.onAdFailed(msg)
        // Uses -1 in the slot that onAdInfo fills with adError.code.
        val result = String.format(Locale.getDefault(),StringDecryptor.decrypt(""), posId, showTag, -1, msg)
        ahcb.onResult(result)
    }
}
