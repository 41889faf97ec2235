/*
 * Places ads over an existing screen by adding one full-screen transparent layer to a root view,
 * and gives each caller-chosen ad id one AdLoader with its own white strip at the bottom of that
 * layer. loadAd creates or reuses the loader for an id, sets a listener and starts loading. The
 * listener logs each event and passes a formatted status to the Reporter, but only while the id is
 * still in the map. It shows the strip when the ad has loaded and tears the ad down on error,
 * close or failure. attachTo must be called for anything to appear. After close, dismiss calls do
 * nothing.
 */
package com.lanmelor

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Locale

internal class AdContainer(context: Context) {

    /**
     * Parent of every ad strip; nothing shows until attachTo adds it to a root view.
     */
    private val container = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.TRANSPARENT)
    }
    /**
     * Holds an entry from its creation in loadAd until removeAd or close; callbacks check for the
     * entry before they report.
     */
    private val ads = mutableMapOf<String, AdLoader>()
    /**
     * Set only by close and never reset; it blocks later removals and the load and failure
     * callbacks.
     */
    private var closed = false

    fun interface Reporter {
        fun report(msg: String);
    }

    fun attachTo(rootView: ViewGroup) {
        rootView.addView(container)
    }

    /**
     * Does nothing if the id is unknown or the container is already closed.
     */
    fun dismissAd(context: Context, id: String) {
        DebugLogger.trackEvent(StringDecoder.decode("") + id + StringDecoder.decode(""))
        removeAdIfOpen(id)
    }

    fun dismissAllAds(context: Context) {
        removeAllAds()
    }

    /**
     * Clears the map as well as the views, so callbacks that arrive later find no entry and send
     * no report.
     */
    fun close() {
        closed = true
        container.removeAllViews()
        ads.values.forEach { it.release() }
        ads.clear()
    }

    fun loadAd(context: Context, type: String, id: String, reporter: Reporter) {
        // Showing an ad needs an Activity, so any other context leaves the call with no effect.
        val activity = context as? Activity ?: return
        DebugLogger.trackEvent(StringDecoder.decode("") + type + " " + id + StringDecoder.decode(""))
        // A second call with the same id reuses the existing loader and strip rather than adding
        // another.
        val ad = ads[id] ?: run {
            val h = ResourceUtils.getDimensionSize(
                context,
                com.biz.base.R.dimen.wan_dp_221
            )
            val adContainer = LinearLayout(context).apply {
                setBackgroundColor(Color.WHITE)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    h
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // Stays hidden until onAdLoaded makes it visible, so an ad that fails never shows
                // an empty white strip.
                visibility = View.INVISIBLE
            }
            container.addView(adContainer)
            AdLoader(
                context, AdUnit(type), AdRequest().apply {
                    this.container = adContainer
                    autoShow = true
                }
            ).also { ads[id] = it }
        }
        ad.setListener(object : AdListener2() {
            override fun onAdShow() {
                super.onAdShow()
                DebugLogger.trackEvent(StringDecoder.decode("") + type + " " + id + StringDecoder.decode(""))
                // The number passed to the format tells the Reporter which callback fired: 3 here,
                // and 4, 5, 2 and 1 in the callbacks below.
                if (ads[id] != null) {
                    reporter.report(String.format(Locale.getDefault(), StringDecoder.decode(""), 3, id, type, ""))
                }
            }

            override fun onAdError(error: AdError?) {
                super.onAdError(error)
                DebugLogger.trackEvent(StringDecoder.decode("") + type + ' ' + id + StringDecoder.decode("") + error?.code + ' ' + error?.message)
                if (ads[id] != null) {
                    reporter.report(String.format(Locale.getDefault(), StringDecoder.decode(""), 4, id, type, error?.message.orEmpty()))
                }
                // The report check comes first because removeAd deletes the map entry that the
                // check needs.
                removeAd(id)
            }

            override fun onAdClosed() {
                super.onAdClosed()
                DebugLogger.trackEvent(StringDecoder.decode("") + type + " " + id + StringDecoder.decode(""))
                if (ads[id] != null) {
                    reporter.report(String.format(Locale.getDefault(), StringDecoder.decode(""), 5, id, type, ""))
                }
                removeAd(id)
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                if (closed) return
                DebugLogger.trackEvent(StringDecoder.decode("") + type + ' ' + id + StringDecoder.decode("") + msg.orEmpty())
                if (ads[id] != null) {
                    reporter.report(String.format(Locale.getDefault(), StringDecoder.decode(""), 2, id, type, msg.orEmpty()))
                }
                removeAd(id)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if (closed) return
                DebugLogger.trackEvent(StringDecoder.decode("") + type + " " + id + StringDecoder.decode(""))
                // If the ad was dismissed while loading, the entry is gone, so it is neither
                // reported nor shown.
                ads[id]?.let {
                    reporter.report(String.format(Locale.getDefault(), StringDecoder.decode(""), 1, id, type, ""))
                    it.request?.container?.run {
                        visibility = View.VISIBLE
                        it.show(activity)
                    }
                }
            }
        })
        ad.load()
    }

    /**
     * Detaches and empties the ad's strip, releases the loader, then drops the entry; an unknown
     * id returns at once.
     */
    private fun removeAd(id: String) {
        val ad = ads[id] ?: return
        ad.request.container?.run {
            removeAllViews()
            container.removeView(this)
        }
        ad.release()
        ads.remove(id)
    }

    private fun removeAdIfOpen(id: String) {
        if (closed) return
        removeAd(id)
    }

    private fun removeAllAds() {
        if (closed) return
        // Iterate over a copy, since removing an ad modifies the map
        ads.keys.toList().forEach {
            removeAdIfOpen(it)
        }
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("")
    }

}
