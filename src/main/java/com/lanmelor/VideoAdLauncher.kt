/*
 * Loads one video ad for a position and, once it has loaded, shows it on the calling Activity,
 * sending the outcome to an AdResultCallback as a locale-formatted string. Each entry point builds
 * its own anonymous OnceVideoAdSupport, overrides its load, ready, close, failure, timeout and
 * request-error callbacks, then calls loadAd; showAd runs only from onAdLoaded2. Outcomes are also
 * logged through DebugLogger.trackEvent with the position and game ids. The tracked variant also
 * brackets loading with LoadingManager.showLoading and dismissLoading, and adds the close flag to
 * the result JSON.
 */
package com.lanmelor

import android.app.Activity
import android.content.Context
import com.daltatix.yhyyb.web.OnceVideoAdSupport
import java.util.Locale
import org.json.JSONObject

/**
 * Video ad presenter with two display paths:
 * [showVideoAd] plain, [showTrackedVideoAd] that also shows the loading dialog.
 */
class VideoAdLauncher {

    companion object {
        @JvmField
        val TextOne = StringDecoder.lookupText("")
        @JvmField
        val TextTwo = StringDecoder.lookupText("")
        @JvmField
        val TextThree = StringDecoder.lookupText("")
        @JvmField
        val TextFour = StringDecoder.lookupText("")
    }

    /**
     * Results are built with String.format and Locale.getDefault(), so any numbers in them follow
     * the device locale.
     */
    interface AdResultCallback {
        fun onResult(result: String)
    }

    /**
     * Loads the ad and shows it once loaded; does nothing if [context] is not an [Activity].
     * Callback: ad details as JSON on close, an error result on failure or timeout.
     */
    fun showVideoAd(context: Context, gameId: String, positionId: String, callback: AdResultCallback) {
        // When the context is not an Activity, the method returns before any ad object is made, so
        // the callback is never called.
        val activityContext = context as? Activity ?: return

        // A new anonymous subclass is made per call, so positionId, gameId, callback and
        // activityContext are captured for this request only.
        val videoAd = object : OnceVideoAdSupport(10_000) {
            override fun onAdClosed2(response: AdResponse?, flag: Boolean) {
                // A null response on close still produces a result, but in the error shape with
                // code -1 instead of JSON.
                if (response != null) {
                    try {
                        // Six response fields go into the JSON; the success format then takes
                        // three arguments (positionId, gameId, json), while every error format
                        // takes four (positionId, gameId, code, message).
                        val json = JSONObject().apply {
                            put(StringDecoder.lookupText(""), response.adSourceType)
                            put(StringDecoder.lookupText(""), response.ecpm)
                            put(StringDecoder.lookupText(""), response.positionId)
                            put(StringDecoder.lookupText(""), response.sessionId)
                            put(StringDecoder.lookupText(""), response.sourceId)
                            put(StringDecoder.lookupText(""), response.adCodeId)
                        }
                        callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, json.toString()))
                    } catch (e: Exception) {}
                } else {
                    callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, -1, StringDecoder.lookupText("")))
                }
                // The log line runs after either branch, and string concatenation turns a null
                // response into the text "null".
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText("") + response)
            }

            // The base class is told of the load first; only then is the ad displayed, so loadAd
            // by itself never shows anything.
            override fun onAdLoaded2(adTag: String, adCode: Int, price: Double) {
                super.onAdLoaded2(adTag, adCode, price)
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText(""))
                showAd(activityContext, positionId)
            }

            override fun onAdFailed2(message: String?) {
                // A null message becomes an empty string both in the log and in the result.
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText("") + (message ?: ""))
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, -1, message ?: ""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                // Timeout reports code -1 after the base class has handled the timeout.
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText(""))
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, -1, StringDecoder.lookupText("")))
            }

            override fun onAdRequestError(ad: AdObject?, error: AdError?) {
                super.onAdRequestError(ad, error)
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText("") + error?.code + " " + error?.message)
                // With a null error both fields fall back: code -1 and empty message; an error
                // with code 3 and message "x" gives arguments positionId, gameId, 3, "x".
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, error?.code ?: -1, error?.message ?: ""))
            }

            // Ready only logs; no result reaches the caller until close or a failure path runs.
            override fun onAdReady(response: AdResponse) {
                super.onAdReady(response)
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText(""))
            }
        }

        // Loading is asynchronous; every later step happens inside the callbacks above.
        videoAd.loadAd(activityContext, positionId)
    }

    /**
     * Like [showVideoAd], but shows the loading dialog before loading and
     * dismisses it once loading ends; the close result also carries the close flag.
     */
    fun showTrackedVideoAd(context: Context, gameId: String, positionId: String, callback: AdResultCallback) {
        val activityContext = context as? Activity ?: return

        val videoAd = object : OnceVideoAdSupport(10_000) {
            override fun onAdClosed2(response: AdResponse?, flag: Boolean) {
                if (response != null) {
                    try {
                        val json = JSONObject().apply {
                            put(StringDecoder.lookupText(""), response.adSourceType)
                            put(StringDecoder.lookupText(""), response.ecpm)
                            put(StringDecoder.lookupText(""), response.positionId)
                            put(StringDecoder.lookupText(""), response.sessionId)
                            put(StringDecoder.lookupText(""), response.sourceId)
                            put(StringDecoder.lookupText(""), response.adCodeId)
                            // This variant adds the close flag as a seventh key, so its JSON
                            // differs from the plain path.
                            put(StringDecoder.lookupText(""), flag)
                        }
                        callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, json.toString()))
                    } catch (e: Exception) {}
                } else {
                    callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, -1, StringDecoder.lookupText("")))
                }
                // The flag is appended to the log as well as to the JSON.
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText("") + response + " " + flag)
            }

            override fun onAdLoaded2(adTag: String, adCode: Int, price: Double) {
                super.onAdLoaded2(adTag, adCode, price)
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText(""))
                // The dialog is dismissed before showAd, so it is closed by the time the ad is
                // displayed.
                LoadingManager.dismissLoading()
                showAd(activityContext, positionId)
            }

            override fun onAdFailed2(message: String?) {
                // Each path that ends loading (loaded, failed, timed out, request error) dismisses
                // the dialog; onAdReady does not.
                LoadingManager.dismissLoading()
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText("") + (message ?: ""))
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, -1, message ?: ""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                LoadingManager.dismissLoading()
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText(""))
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, -1, StringDecoder.lookupText("")))
            }

            override fun onAdRequestError(ad: AdObject?, error: AdError?) {
                super.onAdRequestError(ad, error)
                LoadingManager.dismissLoading()
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText("") + error?.code + " " + error?.message)
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.lookupText(""), positionId, gameId, error?.code ?: -1, error?.message ?: ""))
            }

            override fun onAdReady(response: AdResponse) {
                super.onAdReady(response)
                DebugLogger.trackEvent(StringDecoder.lookupText("") + positionId + " " + gameId + StringDecoder.lookupText(""))
            }
        }

        // The dialog is shown before loadAd so that any callback, even one fired early, finds it
        // open and can dismiss it.
        LoadingManager.showLoading()
        videoAd.loadAd(activityContext, positionId)
    }
}
