/*
 * Wraps a single ad request and turns its library events into hooks that subclasses implement.
 * loadAd builds a request with two extra parameters and attaches a listener. It can also start a
 * main-thread timeout before loading and starting the ad. showAd later displays whatever the last
 * loader holds. For reward or full-screen video the listener overlays tip views and an optional
 * VIP cover, and it hides them again on close. The timedOut flag and loadTimeoutJob are shared
 * between the timeout coroutine and the load callbacks, so a load result that arrives after the
 * timeout is ignored.
 */
package com.daltatix.yhyyb.game.bussiness.ad

import android.app.Activity

import androidx.annotation.MainThread

import com.lanmelor.AdError
import com.lanmelor.AdInstance
import com.lanmelor.AdListener
import com.lanmelor.AdObject
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.AdTipsManager
import com.lanmelor.DebugLogger2
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardInfo
import com.lanmelor.ServiceLocator
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Holds the overlays and loader state for one ad placement; a loadOverTime of zero or less
 * disables the timeout, and isOnceVideo false skips the video overlays.
 */
abstract class OnceVideoAdSupport(
    //广告加载回调的超时时间，毫秒
    private val loadOverTime: Long = 0L,
    //广告大图提示的文案
    private val adBigTips:String = "",
    private val isOnceVideo:Boolean = true,
) {

    /**
     * Overlay views are created lazily on first show and then reused, so each stays bound to the
     * activity passed in when it was first created.
     */
    private var ecpmTipsView: EcpmTipsView? = null
    private var adTipsView: AdTipsView? = null
    private var adBigTipsView: AdBigTipsView? = null
    private var adVipCover: AdVipCover? = null
    /**
     * Last loader created by loadAd; showAd calls it null-safely, so showing before any load does
     * nothing.
     */
    private var adLoader: AdInstance? = null

    //用于模拟超时的定时任务
    private val scope = CoroutineScope(Dispatchers.Main)
    private var loadTimeoutJob: Job? = null

    /**
     * Set by the timeout coroutine; while true, onAdLoaded and onAdFailed are ignored, and it is
     * reset only when a new timed load starts.
     */
    private var timedOut = false

    fun loadAd(activity: Activity, adUnitId: String, extra1: String, extra2: String) {
        val adRequest = AdRequest()
        val jsonObject = JSONObject()
        //添加额外参数
        jsonObject.put(StringDecoder.lookupText(""), extra1)
        jsonObject.put(StringDecoder.lookupText(""), extra2)
        adRequest.setExtraParams(jsonObject)
        adRequest.setUseCache(true)

        val adLoader2 = AdInstance(activity, AdUnit(adUnitId), adRequest)
        adLoader2.setAdListener(object : AdListener {

            // Built in onAdShowed, so a click, reward or close that arrives before any show passes
            // null to the hooks.
            private var adResponse: AdResponse? = null
            //视频结果只回调一次
            private var handled = false

            override fun onVideoFinish() {}

            // Overlays appear only when isOnceVideo is set and the source is reward or full video;
            // a null newAd skips them and the result hooks.
            override fun onAdShowed(newAd: AdObject?) {
                if (isOnceVideo
                    && (newAd?.adSourceType == AdSourceType.REWARD_VIDEO
                            || newAd?.adSourceType == AdSourceType.FULL_VIDEO)
                ) {
                    AdTipsManager.showAdTips(newAd?.adCodeId ?: "")
                    if (null == adBigTipsView) {
                        adBigTipsView = AdBigTipsView(activity)
                    }
                    adBigTipsView?.show(adBigTips)

                    if (shouldShowVipCover()) {
                        if (null == adVipCover) {
                            adVipCover = AdVipCover(activity)
                        }
                        adVipCover?.show {
                            GameBusinessSdk.adHandler?.openPage(
                                activity,
                                StringDecoder.lookupText("")
                            )
                        }
                    }
                }

                newAd?.let { adObject ->
                    adResponse = AdResponse.create(
                        adObject,
                        adUnitId, adUnitId,
                        adObject.adCodeId ?: "",
                    )
                    // Ad statistics are paused per activity, keyed by activity.toString(), and
                    // resumed under the same key in onAdClose.
                    StatisticianLocator.getStatistician(activity.toString())?.pauseAds()
                    onAdResult(adObject)
                    adResponse?.let {
                        onAdRecorded(it)
                    }
                }
                // The eCPM label is shown for any non-null ad while music is enabled, regardless
                // of isOnceVideo or source type.
                if (GameBusinessSdk.isMusicEnabled() && newAd != null) {
                    if (null == ecpmTipsView) {
                        ecpmTipsView = EcpmTipsView(activity)
                    }
                    val ecpmStr =
                        StringDecoder.lookupText("") + newAd.ecpm.toString()
                    ecpmTipsView?.show(ecpmStr, newAd.adSourceType)
                }
            }

            // Passes true; because dispatchVideoResult runs once, a later onAdClose cannot replace
            // this result in onRewarded.
            override fun onRewardFinish(info: RewardInfo?) {
                dispatchVideoResult(true)
            }

            override fun onAdShowFailed(error: AdError?) {
                super.onAdShowFailed(error)
                onAdShowError(adLoader2.currentAd, error)
            }

            override fun onAdClicked() {
                onAdClicked3(adResponse)
            }

            override fun onAdExposed() {}

            override fun onVideoError(error: AdError?) {}

            override fun onAdClose(newAd: AdObject?) {
                // The flag is false when newAd is null. onAdClosed always receives it, but it
                // reaches onRewarded only if onRewardFinish has not already dispatched.
                val offline = newAd?.isSameResource() ?: false
                dispatchVideoResult(offline)
                onAdClosed(adResponse, offline)
                StatisticianLocator.getStatistician(activity.toString())?.resumeAds()
                AdTipsManager.clearPendingAd()
                adBigTipsView?.hide()
                adVipCover?.hide()
                if (GameBusinessSdk.isMusicEnabled()) {
                    ecpmTipsView?.hideTips()
                }
            }

            override fun onRewardVerify(info: RewardInfo?) {}

            // Cancelling the timer here stops onLoadTimeout from firing after a reported failure.
            override fun onAdFailed(errorMsg: String?) {
                if (!timedOut) {
                    loadTimeoutJob?.cancel()
                    onLoadFailed(errorMsg)
                }
            }

            override fun onAdLoaded() {
                if (!timedOut) {
                    loadTimeoutJob?.cancel()
                    onLoaded()
                    // Fallbacks are -1 for the source type and 0.0 for eCPM when the loader has no
                    // current ad.
                    onLoadedSource(
                        newSourceType = adLoader2.adSource?.realSourceType
                            ?: StringDecoder.lookupText(""),
                        sourceType = adLoader2.currentAd?.adSourceType?.type
                            ?: -1,
                        ecpm = adLoader2.currentAd?.ecpm ?: 0.0
                    )
                }
            }

            // The handled flag lives in this listener instance, so onRewarded runs at most once
            // per loadAd call, whichever of reward or close arrives first.
            private fun dispatchVideoResult(offline: Boolean) {
                if (handled) return
                handled = true
                onRewarded(adResponse, offline)

                if (GameBusinessSdk.isMusicEnabled()) {
                    //通过currentAd判断是否是激励视频
                    val isAdVideoType = adLoader2.currentAd?.run {
                        adSourceType == AdSourceType.REWARD_VIDEO
                    } ?: false

                    // The toast is limited to reward video, and a full-screen video gets none.
                    if (isAdVideoType) {
                        val completeStr =
                            if (offline) StringDecoder.lookupText("") else StringDecoder.lookupText(
                                ""
                            )
                        ResourceUtils.showShortToast(
                            activity,
                            StringDecoder.lookupText("") + completeStr
                        )
                    }
                }
            }

            override fun onSkippedVideo() {}
        })

        adLoader = adLoader2
        if (loadOverTime > 0L) {
            timedOut = false
            // Cancelling the previous job keeps an earlier timer from marking this new load as
            // timed out.
            loadTimeoutJob?.cancel()
            DebugLogger2.instance.info(StringDecoder.lookupText("") + adUnitId + " " + loadOverTime.toString()
            )
            // The coroutine runs on the main dispatcher, so onLoadTimeout runs on the main thread
            // as its annotation expects, and the delay stays cancellable by the load callbacks.
            loadTimeoutJob = scope.launch {
                delay(loadOverTime)
                timedOut = true
                onLoadTimeout()
            }
        }
        adLoader2.load()
        adLoader2.start()
    }

    @MainThread
    abstract fun onLoaded()

    @MainThread
    open fun onLoadedSource(newSourceType: String, sourceType: Int, ecpm: Double) {

    }

    @MainThread
    abstract fun onLoadFailed(errorMsg: String?)

    @MainThread
    open fun onLoadTimeout() {

    }

    @MainThread
    abstract fun onAdClosed(adResponse: AdResponse?, offline: Boolean)

    @MainThread
    open fun onRewarded(adResponse: AdResponse?, offline: Boolean) {}

    @MainThread
    open fun onAdClicked3(adResponse: AdResponse?) {}

    @MainThread
    open fun onAdShowError(adObject: AdObject?, error: AdError?) {}

    @MainThread
    open fun onAdRecorded(adResponse: AdResponse) {

    }

    /**
     * Subclasses return true to show the VIP cover over video ads; tapping the cover opens a page
     * through GameBusinessSdk.adHandler.
     */
    @MainThread
    open fun shouldShowVipCover(): Boolean {
        return false
    }

    @MainThread
    abstract fun onAdResult(adObject: AdObject)

    /**
     * The tag is reported through the resolver looked up for this activity before showing, even
     * when no loader exists yet.
     */
    fun showAd(activity: Activity, tag: String) {
        val resolve =
            ServiceLocator.resolve(activity.toString())
        resolve?.report(tag + StringDecoder.lookupText(""))
        adLoader?.show(activity)
    }

}
