/*
 * Loads ads per ad id and tracks each id's loader, loading flag, ready flag, reward amount,
 * listener and pending callback in separate maps keyed by that id. load either folds a new
 * callback into a load already in flight, answers at once from a ready ad, or builds a request and
 * starts a new AdInstance. That instance's listener updates the maps, forwards each event to the
 * listener registered through addListener, and resolves the pending callback once per load.
 */
package com.lanmelor

import android.app.Activity
import org.json.JSONObject

class AdLoaderManager {

    private val tag = AdLoaderManager::class.java.simpleName

    /**
     * One AdInstance per ad id; load replaces it, and isReady evicts it once it is missing or
     * invalid.
     */
    private var loaders: MutableMap<String, AdInstance> = mutableMapOf()
    private var loading: MutableMap<String, Boolean> = mutableMapOf()
    private var ready: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Reward cached on load success so the ready shortcut in load can hand it to later callers
     * without a new request.
     */
    private var rewards: MutableMap<String, Int> = mutableMapOf()
    /**
     * At most one listener per id; addListener overwrites any earlier one.
     */
    private var listeners: MutableMap<String, AdListener> = mutableMapOf()

    fun load(
        adId: String,
        activity: Activity,
        channel: String,
        extra: String,
        callback: LoadCallback? = null,
    ) {
        // Checked before readiness so a second call during a load never starts a second AdInstance
        // for the same id.
        if (isLoading(adId)) {
            // The load in progress answers this caller too
            val waiting = pendingCallbacks[adId]
            // With A already waiting, caller B turns the stored callback into a wrapper calling A
            // then B with the same reward; a third caller wraps that wrapper, giving A, B, C. A
            // null callback leaves the waiting one as is.
            if (callback != null) pendingCallbacks[adId] = if (waiting == null) callback else object : LoadCallback {
                override fun onLoaded(reward: Int?) {
                    waiting.onLoaded(reward)
                    callback.onLoaded(reward)
                }
            }
            return
        }

        // isReady also evicts an invalid loader, so an expired instance falls through to a fresh
        // request here.
        if (isReady(adId)) {
            listeners[adId]?.onAdLoaded()
            val reward = rewards[adId]
            callback?.onLoaded(reward)
            return
        } else {
            // Drops a stale flag and reward so an earlier failed or expired load cannot pass its
            // reward to this one.
            ready.remove(adId)
            rewards.remove(adId)
        }

        // Store callback to fire on load success/failure
        if (callback != null) {
            // Reached only when no load is in flight for this id, so a plain overwrite loses
            // nothing.
            pendingCallbacks[adId] = callback
        }

        val adRequest = AdRequest()
        val extras  = JSONObject().apply {
            put(StringDecoder.decode(""), channel)
            put(StringDecoder.decode(""), extra)
        }
        adRequest.setExtras(extras)
        adRequest.setAutoRefresh(true)

        val loader = AdInstance(
            activity,
            AdUnit(adId),
            adRequest,
            object : AdListener {
                override fun onAdLoaded() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    loading[adId] = false
                    ready[adId] = true
                    listeners[adId]?.onAdLoaded()
                    // Any missing step yields 0, so a successful load never reports null; callers
                    // can read null as failure.
                    val reward = getLoader(adId)?.getAdData()?.getRewardAmount()?.toInt() ?: 0
                    rewards[adId] = reward
                    // Hand the reward amount to the pending load callback.
                    pendingCallbacks[adId]?.onLoaded(reward)
                    // Removed after firing so each pending callback runs at most once per load.
                    pendingCallbacks.remove(adId)
                }

                override fun onAdFailed(message: String?) {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    ready[adId] = false
                    loading[adId] = false
                    listeners[adId]?.onAdFailed(message)
                    // Resolve with null - no ad loaded
                    pendingCallbacks[adId]?.onLoaded(null)
                    pendingCallbacks.remove(adId)
                }

                override fun onAdShown() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    listeners[adId]?.onAdShown()
                }

                override fun onAdImpression() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    listeners[adId]?.onAdImpression()
                }

                override fun onAdClicked() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    listeners[adId]?.onAdClicked()
                }

                override fun onSkippedVideo() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    listeners[adId]?.onSkippedVideo()
                }

                // A completed ad is no longer ready, so the next load starts a new request instead
                // of taking the shortcut.
                override fun onAdCompleted() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    ready[adId] = false
                    listeners[adId]?.onAdCompleted()
                }

                override fun onAdRewarded() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    listeners[adId]?.onAdRewarded()
                }

                override fun onAdClosed() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    listeners[adId]?.onAdClosed()
                }

                override fun onAdExpired() {
                    Logger.infoWithTag(tag, adId + StringDecoder.decode(""))
                    // Clearing loading too lets the next load start a new request instead of
                    // joining a dead one.
                    ready[adId] = false
                    loading[adId] = false
                    listeners[adId]?.onAdExpired()
                }

                override fun onAdError(error: AdError?) {
                }

                override fun onAdEvent(event: AdEvent?) {
                }
            }
        )
        // Stored and flagged before start, so if the listener fires during start, getLoader finds
        // this instance and the loading flag it sets is not overwritten afterwards.
        loaders[adId] = loader
        loading[adId] = true
        loader.start()
        Logger.infoWithTag(tag, StringDecoder.decode("") + adId)
    }

    fun addListener(adId: String, adListener: AdListener) {
        listeners[adId] = adListener
    }

    fun removeListener(adId: String) {
        listeners.remove(adId)
    }

    /**
     * Destroys every loader before the maps are cleared; afterwards each id reads as neither
     * loading nor ready.
     */
    fun release() {
        for (adId in loaders.keys) {
            loaders[adId]?.destroy()
        }
        loaders.clear()
        loading.clear()
        ready.clear()
        listeners.clear()
        pendingCallbacks.clear()
    }

    fun getLoader(adId: String): AdInstance? = loaders[adId]

    /**
     * A missing or invalid loader both returns false and evicts the loader and its ready flag, so
     * a later load builds a new instance.
     */
    fun isReady(adId: String): Boolean {
        val loader = loaders[adId]
        if (loader == null || !loader.isValid()) {
            ready.remove(adId)
            loaders.remove(adId)
            return false
        }
        return ready.containsKey(adId) && ready[adId] == true
    }

    fun isLoading(adId: String): Boolean {
        // An absent entry counts as not loading.
        return loading.containsKey(adId) && loading[adId] == true
    }

    /**
     * Holds at most one callback per id; load merges extra callers into a wrapper instead of
     * adding entries.
     */
    private val pendingCallbacks: MutableMap<String, LoadCallback> = mutableMapOf()
}
