package com.lanmelor

import android.app.Activity
import android.content.Context

/** The ad SDK's splash ad: an [AdLoader] under the names the splash loading views call. */
class SplashAdHolder(context: Context, unit: AdUnit, request: AdRequest, listener: AdListener) :
    AdLoader(context, unit, request, listener) {

    fun loadAd() = load()

    fun showAd(activity: Activity) = show(activity)

    /** Shows the ad once its load has timed out; [timeout] is the SDK's wait, -1 for none. */
    fun showAfterTimeout(activity: Activity, timeout: Int) = show(activity)

    fun showAdWithTimeout(activity: Activity, timeout: Int) = showAfterTimeout(activity, timeout)
}
