/*
 * Loads one ad unit per loadAd call and reports its lifecycle to subclasses through main-thread
 * hook methods. loadAd builds an AdLoader and attaches a listener. It can start a timeout
 * coroutine, then starts loading. Load results race that timeout through the shared loadTimedOut
 * flag and loadJob, so only one of loaded, failed or timed out is reported. The loader is kept in
 * adSession so that a later showAd call displays it. When an ad is shown, an AdResponse is built
 * and kept for the click and close callbacks. If GameBusinessSdk.isMusicEnabled() is true, an ECPM
 * tip view and a reward toast are also shown.
 */
package com.daltatix.yhyyb.web

import android.app.Activity

import androidx.annotation.MainThread

import com.lanmelor.AdError
import com.lanmelor.AdListener2
import com.lanmelor.AdLoader
import com.lanmelor.AdObject
import com.lanmelor.AdPlayInfo
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdTipsManager
import com.lanmelor.AdUnit
import com.lanmelor.DebugLogger2
import com.lanmelor.ResourceUtils
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A loadOverTime of zero or less turns the timeout off, so load results are always forwarded.
 */
abstract class OnceVideoAdSupport(private val loadOverTime: Long = 0L) {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var loadJob: Job? = null
    /**
     * Set by the timeout coroutine. Once true, later onAdLoaded and onAdFailed callbacks are
     * dropped for that load.
     */
    private var loadTimedOut: Boolean = false
    /**
     * Replaced by each loadAd call, so showAd always shows the most recent loader.
     */
    private var adSession: AdLoader? = null

    private var ecpmTipsView: EcpmTipsView? = null


    fun loadAd(activity: Activity, adUnitId: String) {

        val adRequest = AdRequest()
        val adLoader = AdLoader(activity, AdUnit(adUnitId), adRequest)


        adLoader.adListener = object : AdListener2() {
            // Stays null until onAdShown runs, so a click or close before that passes null to the
            // hooks.
            private var adResponse: AdResponse? = null

            override fun onAdShown() {
                // The ad name is shown as a tip only for reward video ads.
                if (adLoader.getAdObject()?.sourceType == AdSourceType.REWARD_VIDEO) {
                    val adTips = adLoader.getAdObject()?.adName.orEmpty()
                    AdTipsManager.showAdTips(adTips)
                }


                val adObject = adLoader.getAdObject()
                if (adObject != null) {
                    // The same adUnitId fills both id arguments. The source type falls back to an
                    // empty string when the loader has no source info.
                    adResponse = AdResponse.create(
                        adObject,
                        adUnitId,
                        adUnitId,
                        adLoader.sourceInfo?.sourceType ?: ""
                    )
                    adResponse?.let {
                        onAdReady(it)
                    }

                }

                // 显示 ECPM 提示
                if (GameBusinessSdk.isMusicEnabled()) {
                    val adObject = adLoader.getAdObject()
                    if (adObject != null) {
                        // Created lazily and reused for later shows of ads loaded by this
                        // instance.
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        val tips = StringDecoder.decode("") + adObject.ecpm
                        ecpmTipsView?.show(tips, adObject.sourceType)

                    }
                }
            }

            override fun onAdRequestFailed(error: AdError?) {
                super.onAdRequestFailed(error)
                onAdRequestError(adLoader.getAdObject(), error)
            }

            override fun onAdClicked() {
                onAdClicked2(adResponse)
            }

            override fun onAdClosed() {
                // A missing ad object counts as not rewarded.
                val isRewarded = adLoader.getAdObject()?.isRewarded ?: false
                onAdClosed2(adResponse, isRewarded)
                AdTipsManager.clearPendingAd()

                if (GameBusinessSdk.isMusicEnabled()) {
                    ecpmTipsView?.hideTips()

                    // The toast text depends on isRewarded and is shown only for reward video ads.
                    if (adLoader.getAdObject()?.sourceType == AdSourceType.REWARD_VIDEO) {
                        val tips =
                            StringDecoder.decode("") + StringDecoder.decode(if (isRewarded) "" else "")

                        ResourceUtils.showShortToast(activity, tips)
                    }

                }


            }

            override fun onAdStart() {

            }

            override fun onAdExposed() {

            }

            override fun onAdPlayError(error: AdPlayInfo?) {

            }


            override fun onAdComplete() {

            }


            override fun onAdRewardGranted(rewardError: AdError?) {

            }


            override fun onSkippedVideo() {

            }

            override fun onAdFailed(message: String?) {
                // If the load ends before the deadline, the pending timeout job is cancelled so
                // onLoadTimeout never fires for this load.
                if (!loadTimedOut) {
                    loadJob?.cancel()
                    onAdFailed2(message)
                }
            }

            override fun onAdLoaded() {
                if (!loadTimedOut) {
                    loadJob?.cancel()
                    // Falls back to -1 for the SDK type and 0.0 for ecpm when there is no ad
                    // object. For example, a missing loader reports sourceSdkType -1.
                    onAdLoaded2(
                        sourceType = adLoader.sourceInfo?.realSourceType ?: StringDecoder.decode(""),
                        sourceSdkType = adLoader.getAdObject()?.sourceType?.type ?: -1,
                        ecpm = adLoader.getAdObject()?.ecpm ?: 0.0,
                    )
                }
            }
        }

        adSession = adLoader

        // The flag is reset and any earlier timeout job is cancelled, so a second loadAd call does
        // not inherit the first load's timeout state.
        if (loadOverTime > 0) {
            loadTimedOut = false
            loadJob?.cancel()
            DebugLogger2.info(StringDecoder.decode("") + adUnitId + " " + loadOverTime)
            loadJob = scope.launch {
                delay(loadOverTime)
                loadTimedOut = true
                onLoadTimeout()
            }
        }

        // load() runs after the timeout job is launched, so the deadline is counted from before
        // the request begins.
        adLoader.load()
        adLoader.start()
    }


    /**
     * 广告准备完毕
     */
    @MainThread
    open fun onAdReady(adResponse: AdResponse) {

    }


    @MainThread
    open fun onAdRequestError(adObject: AdObject?, error: AdError?) {

    }


    @MainThread
    open fun onAdClicked2(adResponse: AdResponse?) {

    }

    @MainThread
    open fun onAdLoaded2(sourceType: String, sourceSdkType: Int, ecpm: Double) {

    }

    @MainThread
    abstract fun onAdFailed2(errorMessage: String?)

    @MainThread
    abstract fun onAdClosed2(adResponse: AdResponse?, isRewarded: Boolean)

    @MainThread
    open fun onLoadTimeout() {

    }

    /**
     * Does nothing if loadAd has not been called yet.
     */
    fun showAd(activity: Activity, message: String) {
        adSession?.show(activity)

    }


}
