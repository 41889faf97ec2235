/*
 * Starts one ad load for a position. It passes the callback's extra JSON into the request, turns
 * on auto-show and attaches an AdLoadListener that reports back through the callback.
 */
package com.lanmelor

import android.app.Activity
import org.json.JSONObject

object AdHelper {

    @JvmField
    val LOG_TAG = StringDecryptor.decrypt("")
    @JvmField
    val RESULT_EVENT = StringDecryptor.decrypt("")

    fun loadAd(
        activity: Activity,
        posId: String,
        showTag: String,
        ahcb: AdHelperCallback
    ) {

        val adRequest = AdRequest()
        // Extras are set only when the callback returns a non-null object.
        ahcb.getExtraData()?.let {
            adRequest.extras = it
        }
        adRequest.autoShow = true
        val ad = AdLoader(activity, AdUnit(posId), adRequest)
        ad.setAdListener(AdLoadListener(ad, activity, posId, showTag, ahcb))
        ad.load()
    }

    interface AdHelperCallback {
        fun onResult(result: String)

        fun getExtraData(): JSONObject?
    }
}
