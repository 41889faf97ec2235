/*
 * Warms caches: each game picture URL from the privacy config is queued through Glide with full
 * disk caching, or none when the config or its game list is absent. Three Lottie compositions are
 * then fetched one after another on an IO coroutine, each logging on success and tracking an event
 * with the error message on failure.
 */
package com.daltatix.yhyyb.utils

import android.app.Application
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanmelor.AccountManager
import com.lanmelor.AppContext
import com.lanmelor.EventLogger
import com.lanmelor.Logger2
import com.lanmelor.fi2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 资源预加载管理器
 */
object ResourcePreloadManager {
    @JvmField
    val PRELOAD_ANIMATION_URL_1: String = fi2.a("")
    @JvmField
    val PRELOAD_ANIMATION_URL_2: String = fi2.a("")
    @JvmField
    val PRELOAD_ANIMATION_URL_3: String = fi2.a("")

    /**
     * 预加载推荐游戏海报及动画资源
     */
    fun preloadPoster4RecommendGame() {
        // 预加载推荐海报
        AccountManager.getInstance().getPrivacyConfig()?.gameList?.forEach { game ->
            Glide.with(AppContext.getApplication())
                .load(game.pictureUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }

        // 预加载动画资源
        CoroutineScope(Dispatchers.IO).launch {
            val application: Application = AppContext.getApplication()
            // fromUrlSync blocks until the load completes, which is why the work runs on
            // Dispatchers.IO; the scope is not kept, so these loads cannot be cancelled here.
            val result =
                LottieCompositionFactory.fromUrlSync(application, fi2.a(""))
            if (result.value != null) {
                Logger2.log(fi2.a(""), fi2.a(""))
            } else if (result.exception != null) {
                // The message is appended to the event text, so a failure with no message appends
                // the text null.
                EventLogger.trackEvent(fi2.a("") + result.exception?.message)
            }

            val result2 =
                LottieCompositionFactory.fromUrlSync(application, fi2.a(""))
            if (result2.value != null) {
                Logger2.log(fi2.a(""), fi2.a(""))
            } else if (result2.exception != null) {
                EventLogger.trackEvent(fi2.a("") + result2.exception?.message)
            }

            val result3 =
                LottieCompositionFactory.fromUrlSync(application, fi2.a(""))
            if (result3.value != null) {
                Logger2.log(fi2.a(""), fi2.a(""))
            } else if (result3.exception != null) {
                EventLogger.trackEvent(fi2.a("") + result3.exception?.message)
            }
        }
    }
}
