/*
 * Shows banner ads for a mini-game and reports their state back to the game through a JsCallback,
 * with each ad keyed by the adId read from a JSON request. The public methods loadAd, showAd,
 * hideAd and hideAllAds only launch work on a Main-dispatcher coroutine scope, so the private
 * steps and all map changes run on the main thread. loadBannerAd creates an AdWorker, gives it an
 * invisible FrameLayout inside the container, and sets a listener that writes results into one
 * shared JSON object and calls the handler. showAdView then positions and reveals that frame, and
 * closeAd removes it. destroy sets a flag that later calls check, destroys every worker and
 * cancels the scope.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ScreenUtils
import com.lanmelor.AdData
import com.lanmelor.AdError
import com.lanmelor.AdEvent
import com.lanmelor.AdListener
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.AdWorker
import com.lanmelor.JsCallback
import com.lanmelor.LogUtil
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Short alias for the global layout listener, used both to build the listener and to cast a view's
 * tag back to it.
 */
typealias OnLayoutListener = ViewTreeObserver.OnGlobalLayoutListener

/**
 * 小游戏banner广告展示支持
 */
abstract class BannerAdDisplaySupport(
    mContext: Activity?,
    mAdsContainer: ViewGroup?,
) {

    /**
     * 容器
     */
    private val activity: Activity? = mContext
    /**
     * Parent view that holds one FrameLayout per loaded adId; when it is null, loadBannerAd
     * returns without doing anything.
     */
    private val container: ViewGroup? = mAdsContainer

    /**
     * Main dispatcher, so every block launched from the public methods runs on the UI thread in
     * order and can touch views and the maps without locks.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 广告列表
     */
    private val ads = mutableMapOf<String, AdWorker>()
    /**
     * Per adId, false from the start of each loadBannerAd until the first onAdLoaded sets it to
     * true; showAdView acts only when it is true.
     */
    private val loadedStates =
        mutableMapOf<String, Boolean>()
    /**
     * Once set, it stays set: closeAd, showAdView, onAdLoaded and onAdFailed return early, so late
     * SDK callbacks cannot touch views that were already cleared.
     */
    private var destroyed = false

    /**
     * 销毁所有banner广告
     */
    fun destroy() {
        // The flag is set first so that a callback arriving during teardown is ignored.
        destroyed = true
        container?.removeAllViews()
        ads.values.forEach { it.destroy() }
        ads.clear()
        // Cancelling makes any block launched but not yet started never run; the scope cannot be
        // used again, so later public calls do nothing.
        scope.cancel()
    }

    /**
     * banner广告关闭
     */
    @MainThread
    abstract fun onBannerClosed()

    /**
     * 广告被点击
     */
    @MainThread
    open fun onBannerClicked(adResponse: AdResponse?) {
    }

    /**
     * 广告加载
     */
    @MainThread
    abstract fun onAdSourceLoaded(adData: AdData)

    @MainThread
    open fun onAdLoadedInfo(adResponse: AdResponse) {
    }

    /**
     * 广告来源名称
     */
    @MainThread
    abstract fun getSourceName(adData: AdData): String

    /**
     * 移除广告
     * 调用 父容器 removeView
     */
    private fun removeAd(adId: String) {
        // Missing adIds are ignored, so closing the same ad twice is harmless.
        val removeAd = ads[adId]
        if (removeAd != null) {
            val adLayout = removeAd.getAdRequest().getBannerContainer()
            if (adLayout != null) {
                adLayout.removeAllViews()
                container?.removeView(adLayout)
            }
            removeAd.destroy()
            ads.remove(adId)
        }
    }


    fun hideAllAds() {
        // The destroyed check runs inside the launched block because destroy may run between
        // launch and execution.
        scope.launch {
            if (destroyed) return@launch
            // closeAd removes entries from ads, so iterate over a copy of the keys
            for (okey in ads.keys.toList()) {
                // Builds the same request shape that hideAd receives, so each key goes through the
                // normal closeAd path.
                val json = JSONObject()
                json.put(StringLookup.decode(""), okey)
                closeAd(json)
            }
        }
    }

    fun hideAd(jsonObject: JSONObject) {
        scope.launch {
            closeAd(jsonObject)
        }
    }

    fun loadAd(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: JsCallback) {
        scope.launch {
            loadBannerAd(jsonObject, gameAppId, gameAppName, handler)
        }
    }

    fun showAd(jsonObject: JSONObject) {
        scope.launch {
            showAdView(jsonObject)
        }
    }

    // 关闭广告
    private fun closeAd(json: JSONObject) {
        // Also checked here because hideAd launches closeAd without its own check.
        if (destroyed) return
        val adId = json.optString(StringLookup.decode(""))
        LogUtil.logError(StringLookup.decode("") + adId)
        removeAd(adId)
    }

    // 加载banner广告
    private fun loadBannerAd(
        json: JSONObject,
        gameAppId: String,
        gameAppName: String,
        handler: JsCallback
    ) {
        // Without an activity or a container nothing is loaded and the handler is never called.
        val context = activity ?: return
        val adsContainer = container ?: return
        val adId = json.optString(StringLookup.decode(""))
        val title = json.optString(StringLookup.decode(""), "")
        val size = json.optInt(StringLookup.decode(""), 0)
        val screenWidth: Int = ScreenUtils.getScreenWidth()

        // The size code chooses the frame height: 1 gives the wan_dp_75 dimension, 2 gives
        // wan_dp_130, and 0, a missing value or any other value gives wan_dp_50.
        val height: Int = when (size) {
            1 -> context.resources.getDimensionPixelSize(R.dimen.wan_dp_75)
            2 -> context.resources.getDimensionPixelSize(R.dimen.wan_dp_130)
            else -> context.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
        }

        // This one object carries the title and every later state value and size, and each handler
        // call receives the same instance.
        val json1 = JSONObject()
        json1.put(StringLookup.decode(""), title)
        LogUtil.logError(StringLookup.decode("") + adId)

        // 不同adId广告布局不同
        var removeAd = ads[adId]
        // Reset before the listener is set, so a reload of an existing adId must see onAdLoaded
        // again before showAdView will act.
        loadedStates[adId] = false

        // The worker and its frame are created only once per adId; a repeated load reuses both and
        // only replaces the listener and calls load again.
        if (removeAd == null) {
            // 原始广告的容器
            val mAdsLayout = FrameLayout(context).apply {
                // Kept invisible so the ad takes up layout space, and so gets a size, before
                // showAdView makes it visible.
                visibility = View.INVISIBLE
            }
            // SDK: 添加广告跟布局相关参数
            adsContainer.addView(mAdsLayout, -1, height)

            // The frame is passed as the banner container; removeAd and showAdView later read it
            // back from this request.
            val adRequest = AdRequest().apply {
                setBannerContainer(mAdsLayout)
                setExtraParams(JSONObject().apply {
                    put(StringLookup.decode(""), gameAppId)
                    put(StringLookup.decode(""), gameAppName)
                })
                setCustomContainer(true)
            }

            removeAd = AdWorker(context, AdUnit(adId), adRequest)
            ads[adId] = removeAd!!
        }

        // setAdListener replaces any earlier listener, so a reused worker reports to the handler
        // and json1 of the latest load only.
        removeAd!!.setAdListener(object : AdListener {
            private var adImpression: AdResponse? = null

            // Writes the fixed state value and the screen width into json1, then sends the frame
            // size at once if the frame has been laid out, or waits for a layout pass if not.
            private fun sendSizeWhenReady(
                json1: JSONObject,
                screenWidth: Int, mAdsLayout: ViewGroup,
                adId: String, handler: JsCallback
            ) {
                try {
                    json1.put(StringLookup.decode(""), 9)
                    json1.put(StringLookup.decode(""), screenWidth)
                    val h = mAdsLayout.height
                    val w = mAdsLayout.width
                    // A height of 0 means the frame has not been measured yet, so the size is sent
                    // from a later global layout pass.
                    if (h <= 0) {
                        LogUtil.logError(StringLookup.decode(""))
                        // 添加OnLayoutListener解决获取高度为0的问题
                        val visibilityListener = OnLayoutListener {
                            sendSizeOnLayout(
                                mAdsLayout,
                                json1,
                                adId,
                                handler
                            )
                        }
                        // OnLayoutListener不能重复添加，需清除上一个没有被移除的listener
                        (mAdsLayout.tag as? OnLayoutListener)?.let { old ->
                            mAdsLayout.viewTreeObserver.removeOnGlobalLayoutListener(old)
                        }
                        // The tag keeps the current listener, so at most one is registered and
                        // sendSizeOnLayout can find it to remove it.
                        mAdsLayout.tag = visibilityListener
                        mAdsLayout.viewTreeObserver.addOnGlobalLayoutListener(visibilityListener)
                    } else {
                        json1.put(StringLookup.decode(""), w)
                        json1.put(StringLookup.decode(""), h)
                        LogUtil.logError(
                            StringLookup.decode("") + adId + StringLookup.decode("") + w + StringLookup.decode("") + h
                        )
                        handler.callback(json1)
                    }
                } catch (_: JSONException) {
                    //ignore
                }
            }

            // Runs on every global layout pass until the frame is taller than 10 px; it then sends
            // the size once and unregisters itself.
            private fun sendSizeOnLayout(
                mAdsLayout: ViewGroup,
                json1: JSONObject,
                adId: String,
                handler: JsCallback
            ) {
                val w = mAdsLayout.width
                val h = mAdsLayout.height
                // Heights of 10 px or less are skipped and the listener stays registered, waiting
                // for a later pass.
                if (h > 10) {
                    try {
                        json1.put(StringLookup.decode(""), w)
                        json1.put(StringLookup.decode(""), h)
                        LogUtil.logError(
                            StringLookup.decode("") + adId + StringLookup.decode("") + w + StringLookup.decode("") + h
                        )
                        handler.callback(json1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    (mAdsLayout.tag as? OnLayoutListener)?.let { old ->
                        mAdsLayout.viewTreeObserver.removeOnGlobalLayoutListener(old)
                        mAdsLayout.tag = null
                    }
                }
            }

            override fun onAdClicked() {
                LogUtil.logError(StringLookup.decode("") + adId + StringLookup.decode(""))
                (this@BannerAdDisplaySupport).onBannerClicked(adImpression)
            }

            // Removes the frame and worker before telling the subclass, so the subclass sees the
            // ad already gone.
            override fun onAdClosed() {
                (this@BannerAdDisplaySupport).removeAd(adId)
                (this@BannerAdDisplaySupport).onBannerClosed()
                LogUtil.logError(StringLookup.decode("") + adId + StringLookup.decode(""))
            }

            override fun onAdLoaded() {
                if (destroyed) return
                LogUtil.logError(StringLookup.decode("") + adId + StringLookup.decode(""))
                val vAd = ads[adId]
                // Guards against repeated onAdLoaded calls for one load cycle: only the first one
                // reports and shows the ad.
                if (loadedStates.containsKey(adId) && loadedStates[adId]!!) {
                    // 广告已经加载完毕
                    return
                }
                loadedStates[adId] = true
                try {
                    json1.put(StringLookup.decode(""), 1)
                    if (vAd != null && vAd.getAdData() != null) {
                        json1.put(StringLookup.decode(""), vAd.getAdData()!!.getAdValue())
                    }
                } catch (e: JSONException) {
                    // ignore
                }
                // The game hears about the load before the ad is shown and before its size is
                // known; the size follows in a second handler call.
                handler.callback(json1)
                val adLayout = vAd?.getAdRequest()?.getBannerContainer()

                if (adLayout != null) {
                    vAd?.show(context)
                    // Posting defers the size check until after the current main-thread message,
                    // giving show a chance to add content before the frame is measured.
                    adLayout.post {
                        sendSizeWhenReady(json1, screenWidth, adLayout, adId, handler)
                    }
                }
            }

            override fun onAdImpression() {
                try {
                    json1.put(StringLookup.decode(""), 4)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                handler.callback(json1)
                // Reads the worker through the captured variable, which still points to the worker
                // this listener was set on.
                val ad = removeAd!!.getAdData()
                if (ad != null) {
                    // The impression response is kept so that a later click can pass it to
                    // onBannerClicked; before any impression, clicks pass null.
                    adImpression = AdResponse.create(
                        ad,
                        adId,
                        title,
                        removeAd!!.getAdSource()?.sourceType ?: ""
                    )
                    (this@BannerAdDisplaySupport).onAdSourceLoaded(ad)
                    adImpression?.let { impression ->
                        (this@BannerAdDisplaySupport).onAdLoadedInfo(impression)
                    }
                }
                LogUtil.logError(StringLookup.decode("") + adId + StringLookup.decode(""))
            }

            override fun onAdFailed(msg: String?) {
                if (destroyed) return
                try {
                    json1.put(StringLookup.decode(""), 2)
                } catch (e: JSONException) {
                    // ignore
                    e.printStackTrace()
                }
                handler.callback(json1)
                // 释放广告
                removeAd!!.destroy()
                // Dropping the entry means the next loadBannerAd for this adId builds a new worker
                // and frame.
                ads.remove(adId)
                LogUtil.logError(StringLookup.decode("") + adId + StringLookup.decode("") + msg)
            }

            override fun onAdError(adError: AdError?) {
                // ignore
            }

            override fun onAdEvent(adEvent: AdEvent?) {
                // ignore
            }
        })

        // Loading starts only after the listener is set, so no callback can be missed.
        removeAd!!.load()
    }

    // 显示
    private fun showAdView(json: JSONObject) {
        val adId = json.optString(StringLookup.decode(""))
        LogUtil.logError(StringLookup.decode("") + adId)
        val removeAd = ads[adId]
        // 处理广告已经加载完毕的情况
        if (removeAd != null && loadedStates[adId]!!) {
            // Only ads whose onAdLoaded has run get here, because loadedStates is true only after
            // that callback.
            if (destroyed) return
            val adLayout = removeAd.getAdRequest()?.getBannerContainer()
            if (adLayout != null) {
                val adData = removeAd.getAdData()
                // 调整视图背景
                if (adData?.getAdSourceType() == AdSourceType.BANNER) {
                    adLayout.setBackgroundColor(Color.WHITE)
                }
                // Uses the frame's measured size, so a frame that has not yet been laid out has a
                // height of 0.
                val ch = adLayout.height
                val cw = adLayout.width
                val on = json.optBoolean(StringLookup.decode(""))
                // With the flag true, y is the container height minus the frame height minus
                // wan_dp_2; for example 1920 − 150 − 4 = 1766. With the flag false, or with no
                // container, y is 0.
                val y = (if (container != null) (if (on) container.height - ch - (activity?.resources?.getDimensionPixelSize(
                        R.dimen.wan_dp_2
                    ) ?: 0) else 0) else 0)
                val x = 0
                // A zero-duration animation moves the frame to the new x and y at once, before it
                // is made visible.
                adLayout.animate().setDuration(0).x(x.toFloat()).y(y.toFloat()).start()
                adLayout.visibility = View.VISIBLE
            }
        }
    }
}
