/*
 * Manages feed ads placed over a game screen for a JavaScript caller. Each ad is keyed by an id
 * read from a JSON params object and gets its own FrameLayout inside adsContainer, plus an
 * AdLoader kept in adLoaders. Every public entry point except destroy() launches its work on a
 * main-thread coroutine scope, so loading, positioning and removal run on the UI thread in call
 * order. doLoadAd starts a load and reports progress through the JsCallback by updating and
 * resending one JSONObject. Once the ad has loaded, showAd places and reveals its container;
 * hideAd or the ad closing tears it down, and subclasses hear about data, impressions, clicks and
 * removals through the hooks.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.annotation.MainThread

import com.lanmelor.AdData
import com.lanmelor.AdError
import com.lanmelor.AdEvent
import com.lanmelor.AdListener
import com.lanmelor.AdLoader
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.JsCallback
import com.lanmelor.LogUtil
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Either constructor value may be null, in which case doLoadAd returns at once and no loader or
 * container is ever created.
 */
abstract class FeedAdDisplaySupport(
    private val activity: Activity?,
    private val adsContainer: ViewGroup?,
) {
    /**
     * Bound to the main dispatcher so launched blocks touch views on the UI thread; after
     * destroy() cancels it, later launches do not run their bodies.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Live loaders keyed by ad id; an entry is reused when the same id loads again and removed
     * when its ad is hidden, closes or fails.
     */
    private val adLoaders: MutableMap<String, AdLoader> = mutableMapOf()
    /**
     * Reset to false at the start of every load and set true by the first onAdLoaded, so repeated
     * loaded callbacks are ignored and showAd waits until loading is done.
     */
    private val adLoadedFlags: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Set only by destroy(); removal, layout and the loaded and failed callbacks check it before
     * touching views.
     */
    private var isDestroyed: Boolean = false
    /**
     * Created on the first shown ad while GameBusinessSdk.isMusicEnabled() is true, then shared by
     * all ids.
     */
    private var ecpmTipsView: EcpmTipsView? = null

    /**
     * Called from onAdShown with the loader's ad data, just before onImpressionReady.
     */
    @MainThread
    abstract fun onAdDataReady(adData: AdData)

    /**
     * Receives the AdResponse built in onAdShown from the ad data, id, scene and the loader's
     * source type, or an empty string when that type is null.
     */
    @MainThread
    open fun onImpressionReady(impression: AdResponse) {}

    /**
     * May receive null when no impression was built for this load, for example when the ad was
     * clicked without having shown data.
     */
    @MainThread
    open fun onImpressionClicked(impression: AdResponse?) {}

    @MainThread
    abstract fun buildEcpmText(adData: AdData): String

    /**
     * Called only from onAdClosed, after the loader has been destroyed and removed from adLoaders.
     */
    @MainThread
    abstract fun onAdRemoved()

    /**
     * Queued on the main scope, so a hide issued right after a load runs after that load has
     * registered its loader.
     */
    fun hideAd(paramsObject: JSONObject) {
        scope.launch {
            removeAd(paramsObject)
        }
    }

    fun loadAd(
        paramsObject: JSONObject,
        gameAppId: String,
        gameAppName: String,
        callback: JsCallback,
    ) {
        scope.launch {
            doLoadAd(paramsObject, gameAppId, gameAppName, callback)
        }
    }

    fun showAd(paramsObject: JSONObject) {
        scope.launch {
            updateAdLayout(paramsObject)
        }
    }

    /**
     * Runs directly on the calling thread, unlike the other entry points, and empties the host
     * container and the loader map before cancelling the scope.
     */
    fun destroy() {
        isDestroyed = true
        adsContainer?.removeAllViews()
        adLoaders.clear()
        scope.cancel()
    }

    private fun removeAd(paramsObject: JSONObject) {
        if (isDestroyed) {
            return
        }
        val covId = paramsObject.optString(StringLookup.lookupText(""))

        LogUtil.logError(StringLookup.lookupText("") + covId)
        // Ids with no live loader, such as ones that already failed, closed or were hidden, are
        // ignored.
        val adLoader = adLoaders[covId]
        if (adLoader != null) {
            if (GameBusinessSdk.isMusicEnabled()) {
                ecpmTipsView?.hideTips()
            }
            // Detaching the container takes the ad off screen; the loader is then destroyed and
            // forgotten so a later load with this id builds a fresh container.
            val container = adLoader.request.container
            if (container != null) {
                container.removeAllViews()
                adsContainer?.removeView(container)
            }
            adLoader.destroy()
            adLoaders.remove(covId)
        }
    }

    private fun doLoadAd(
        paramsObject: JSONObject,
        gameAppId: String,
        gameAppName: String,
        callback: JsCallback,
    ) {
        // Without an activity or a host container nothing loads and the callback is never invoked.
        if (activity == null || adsContainer == null) {
            return
        }
        val covId = paramsObject.optString(StringLookup.lookupText(""))
        val scene = paramsObject.optString(StringLookup.lookupText(""), "")
        val sort = paramsObject.optInt(StringLookup.lookupText(""))
        // One JSON object per load call carries the scene and is reused for every report, so each
        // later report also contains the fields put by earlier ones.
        val json = JSONObject()
        json.put(StringLookup.lookupText(""), scene)
        LogUtil.logError(StringLookup.lookupText("") + covId)
        // An existing loader for this id is reused with its container; only a new id gets a new
        // container and request.
        val adLoader = adLoaders[covId] ?: run {
            val container = FrameLayout(activity)
            // Stays invisible until updateAdLayout positions it and sets it visible.
            container.visibility = View.INVISIBLE
            adsContainer!!.addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val request = AdRequest()
            request.container = container
            val extras = JSONObject()
            extras.put(StringLookup.lookupText(""), gameAppId)
            extras.put(StringLookup.lookupText(""), gameAppName)
            request.extras = extras
            request.preload = true

            val adLoader = AdLoader(
                activity,
                AdUnit(covId),
                request
            )
            adLoaders[covId] = adLoader
            adLoader
        }

        // Reset even for a reused loader so its next onAdLoaded is reported again.
        adLoadedFlags[covId] = false
        // Local to this load, so clicks pass on the impression built by this listener's own
        // onAdShown.
        var currentImpression: AdResponse? = null

        // Replaces any listener set by an earlier load of the same loader.
        adLoader.setAdListener(object : AdListener {
            override fun onAdLoaded() {
                if (isDestroyed) {
                    return
                }
                LogUtil.logError(
                    StringLookup.lookupText("") + covId + StringLookup.lookupText("")
                )
                val loader = adLoaders[covId]
                if (adLoadedFlags.containsKey(covId) && adLoadedFlags[covId] == true) {
                    return
                }
                adLoadedFlags[covId] = true
                // The first report carries 1 and, when ad data is already present, its ecpm; a
                // JSONException is swallowed and the report is still sent.
                try {
                    json.put(StringLookup.lookupText(""), 1)
                    if (loader != null && loader.adData != null) {
                        json.put(StringLookup.lookupText(""), loader.adData!!.ecpm)
                    }
                } catch (e: JSONException) {
                }
                callback.callback(json)
                if (loader != null) {
                    val container = loader.request?.container
                    if (container != null) {
                        // post runs the size report in a later main-thread message, giving the new
                        // container a chance to be measured first.
                        loader.setActivity(activity)
                        container.post {
                            notifySize(json, sort, container, covId, callback)
                        }
                    }
                }
            }

            override fun onAdShown() {
                try {
                    json.put(StringLookup.lookupText(""), 4)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callback.callback(json)
                // Uses the captured adLoader rather than the map entry, and builds an impression
                // only when ad data exists.
                val adData = adLoader.adData
                if (adData != null) {
                    currentImpression = AdResponse.create(
                        adData,
                        covId,
                        scene,
                        adLoader.adInfo?.sourceType.orEmpty(),
                    )
                    onAdDataReady(adData)
                    currentImpression?.let(::onImpressionReady)
                }
                if (GameBusinessSdk.isMusicEnabled()) {
                    val adData = adLoader.adData
                    if (adData != null) {
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        val tips = buildEcpmText(adData)
                        ecpmTipsView?.show(tips)
                    }
                }
                LogUtil.logError(
                    StringLookup.lookupText("") + covId + StringLookup.lookupText("")
                )
            }

            override fun onAdClicked() {
                LogUtil.logError(
                    StringLookup.lookupText("") + covId + StringLookup.lookupText("")
                )
                onImpressionClicked(currentImpression)
            }

            // Closing drops the loader so a later load with this id creates a new container and
            // loader; subclasses are told afterward through onAdRemoved.
            override fun onAdClosed() {
                if (GameBusinessSdk.isMusicEnabled()) {
                    ecpmTipsView?.hideTips()
                }
                adLoader.destroy()
                adLoaders.remove(covId)
                onAdRemoved()
                LogUtil.logError(
                    StringLookup.lookupText("") + covId + StringLookup.lookupText("")
                )
            }

            // A failure sends 2 through the same JSON and drops the loader, so showAd and hideAd
            // ignore this id until it is loaded again.
            override fun onAdFailed(msg: String?) {
                if (isDestroyed) {
                    return
                }
                try {
                    json.put(StringLookup.lookupText(""), 2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callback.callback(json)
                adLoader.destroy()
                adLoaders.remove(covId)
                LogUtil.logError(
                    StringLookup.lookupText("") + covId + StringLookup.lookupText("") + msg
                )
            }

            override fun onAdEvent(event: AdEvent?) {}

            override fun onAdError(error: AdError?) {}
        })

        adLoader.load()
    }

    /**
     * Adds 9 and the sort value, then reports the size at once if the container already has a
     * height; otherwise it registers a layout listener and returns without reporting, leaving
     * onLayoutReady to send it.
     */
    private fun notifySize(
        json: JSONObject,
        sort: Int,
        container: ViewGroup,
        covId: String,
        callback: JsCallback,
    ) {
        try {
            json.put(StringLookup.lookupText(""), 9)
            json.put(StringLookup.lookupText(""), sort)
            val height = container.height
            val width = container.width
            if (height <= 0) {
                LogUtil.logError(StringLookup.lookupText(""))
                // Not laid out yet: report the size once the container gets a height
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    onLayoutReady(container, json, covId, callback)
                }
                // The listener is kept in the container's tag so a repeated call replaces its
                // earlier listener instead of adding a second one.
                val existing = container.tag
                if (existing is ViewTreeObserver.OnGlobalLayoutListener) {
                    container.viewTreeObserver.removeOnGlobalLayoutListener(existing)
                }
                container.tag = listener
                container.viewTreeObserver.addOnGlobalLayoutListener(listener)
                return
            }
            json.put(StringLookup.lookupText(""), width)
            json.put(StringLookup.lookupText(""), height)
            LogUtil.logError(
                StringLookup.lookupText("") + covId + StringLookup.lookupText("") +
                    width + StringLookup.lookupText("") + height
            )
            callback.callback(json)
        } catch (e: JSONException) {
        }
    }

    /**
     * Ignores layout passes until height exceeds 10 px; for example heights 0 and 6 are skipped
     * and a later 180 is reported once, after which the tagged listener is removed.
     */
    private fun onLayoutReady(
        container: ViewGroup,
        json: JSONObject,
        covId: String,
        callback: JsCallback,
    ) {
        val width = container.width
        val height = container.height
        if (height > 10) {
            try {
                json.put(StringLookup.lookupText(""), width)
                json.put(StringLookup.lookupText(""), height)
                LogUtil.logError(
                    StringLookup.lookupText("") + covId + StringLookup.lookupText("") +
                        width + StringLookup.lookupText("") + height
                )
                callback.callback(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val existing = container.tag
            if (existing is ViewTreeObserver.OnGlobalLayoutListener) {
                container.viewTreeObserver.removeOnGlobalLayoutListener(existing)
                container.tag = null
            }
        }
    }

    /**
     * Places a loaded ad's container using left and top from the params, overridden by centering
     * or bottom alignment within adsContainer, and shrinks it when a smaller height is requested.
     */
    private fun updateAdLayout(paramsObject: JSONObject) {
        val covId = paramsObject.optString(StringLookup.lookupText(""))
        LogUtil.logError(StringLookup.lookupText("") + covId)
        val adLoader = adLoaders[covId]
        if (adLoader == null || !adLoadedFlags[covId]!!) {
            return
        }
        if (isDestroyed) {
            return
        }
        val adView = adLoader.request?.container ?: return
        if (adLoader.adData?.adSourceType == AdSourceType.BANNER) {
            adView.setBackgroundColor(Color.WHITE)
        }
        val usedHeight = paramsObject.optInt(StringLookup.lookupText(""))
        val height = adView.height
        val width = adView.width
        var viewLeft = paramsObject.optInt(StringLookup.lookupText(""))
        var viewTop = paramsObject.optInt(StringLookup.lookupText(""))
        val alignBottom = paramsObject.optBoolean(StringLookup.lookupText(""))
        val alignCenter = paramsObject.optBoolean(StringLookup.lookupText(""))

        // Alignment uses the unscaled size; for example a 600 px wide ad in a 1080 px host gets
        // left 240, and a 200 px tall ad in a 1920 px host gets top 1720.
        adsContainer?.let { container ->
            if (alignCenter) {
                viewLeft = (container.width - width) / 2
            }
            if (alignBottom) {
                viewTop = container.height - height
            }
        }

        // Scale down to the requested height; scaling is around the center, so shift to keep the edge in place
        if (usedHeight in 1..<height) {
            // For example height 200 and requested 150 give scale 0.75 and a shift of 25;
            // bottom-aligned, top 1720 becomes 1745, so the visible bottom stays at 1920.
            val scale = usedHeight * 1.0f / height
            adView.scaleX = scale
            adView.scaleY = scale
            if (alignBottom) {
                viewTop += (height - usedHeight) / 2
            } else {
                viewTop -= (height - usedHeight) / 2
            }
        }

        // A zero-duration animation sets the absolute x and y within the parent at once.
        adView.animate()
            .setDuration(0)
            .x(viewLeft.toFloat())
            .y(viewTop.toFloat())
            .start()
        adView.visibility = View.VISIBLE
    }
}
