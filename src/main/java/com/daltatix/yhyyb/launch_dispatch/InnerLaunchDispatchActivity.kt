/*
 * Acts as an invisible in-app dispatch page: it reads a dispatch type from the launching intent,
 * hands the intent to InnerLaunchDispatcher, and acts on the typed result it returns. Depending on
 * that result, it starts the splash page, returns to or relaunches HomeActivity, or calls
 * GameSdkHelper. Both the first intent (initData) and any later one (onNewIntent) go through
 * executeIntentData, and every path ends by finishing this page without an animation.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ActivityUtils
import org.greenrobot.eventbus.EventBus
import com.lanmelor.EventLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.GameSwitchTrackData
import com.lanmelor.OnSwitchTrackEvent
import com.lanmelor.StringLookup
import com.lanmelor.TrackInfo
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils

/**
 * 应用内 启动分发页
 */
class InnerLaunchDispatchActivity : AbstractActivity<PageLaunchDispatchBinding>() {
    /**
     * Computed lazily from the runtime class, so a subclass gets its own name; used as the prefix
     * of each tracked event.
     */
    private val TAG: String by lazy { this::class.java.simpleName }

    companion object {
        @JvmField
        val EXTRA_DISPATCH_TYPE: String = StringLookup.decode("")

        @JvmField
        val EXTRA_COMPONENTS_TYPE: String = StringLookup.decode("")
        @JvmField
        val EXTRA_DISPATCH_EXTRA: String = StringLookup.decode("")

        /**
         * Builds an explicit intent for this page; dispatchExtra is stored as a string encoded
         * with GameSwitchTrackData.serializer(), so the reader must decode it with the same
         * serializer.
         */
        fun createIntent(
            context: Context,
            dispatchType: String,
            componentsType: String,
            dispatchExtra: GameSwitchTrackData
        ): Intent {
            return Intent(
                context,
                InnerLaunchDispatchActivity::class.java
            ).apply {
                setAction(StringLookup.decode(""))
                addCategory(StringLookup.decode(""))
                // setFlags replaces any earlier flags; FLAG_ACTIVITY_NEW_TASK lets the intent be
                // started from a non-Activity context such as an application context.
                setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )

                putExtra(StringLookup.decode(""), dispatchType)
                putExtra(StringLookup.decode(""), componentsType)
                putExtra(
                    StringLookup.decode(""), KotlinxSerializationUtils.instance.encodeToString(
                        GameSwitchTrackData.serializer(),
                        dispatchExtra
                    )
                )
            }
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PageLaunchDispatchBinding {
        return PageLaunchDispatchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
    }

    override fun initData() {
        executeIntentData(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is passed straight in; getIntent() is not updated here.
        executeIntentData(intent)
    }

    private fun executeIntentData(intent: Intent?) {
        // With no intent there is nothing to dispatch, so the page closes at once.
        if (intent == null) {
            finish()
            return
        }
        // Posting defers the dispatch to a later UI-thread message, after the current lifecycle
        // callback has returned.
        window.decorView.post {
            EventLogger.trackEvent(TAG + StringLookup.decode(""))
            // A missing extra is treated the same as an empty one, which is logged and closes the
            // page.
            val dispatchType = intent.getStringExtra(EXTRA_DISPATCH_TYPE) ?: ""
            if (dispatchType.isEmpty()) {
                EventLogger.trackEvent(TAG + StringLookup.decode(""))
                finish()
                return@post
            }

            // The launch is tracked before dispatching, so it is recorded whatever the result is.
            InnerLaunchDispatcher.instance.trackLaunchEvent(intent)
            val result = InnerLaunchDispatcher.instance.dispatch(intent)//主中枢分发事件
            when (result) {
                is InnerLaunchDispatcher.DispatchResult.Passthrough,
                is InnerLaunchDispatcher.DispatchResult.Fallback -> {
                    NewSplashActivity.start(this, intent)
                }

                is InnerLaunchDispatcher.DispatchResult.HomeResume -> {
                    // A non-empty switchTab is broadcast on the default EventBus so that listeners
                    // can switch tabs.
                    if (result.payload.switchTab.length > 0) {
                        val ev = OnSwitchTrackEvent(result.payload.switchTab)
                        EventBus.getDefault().post(ev)
                    }
                    // The trigger and from values are posted only when switchTab matches this
                    // decoded value and the trigger is non-empty.
                    if (result.payload.switchTab == StringLookup.decode("")) {
                        if (result.payload.trigger.length > 0) {
                            val ev = TrackInfo(result.payload.trigger, result.payload.from)
                            EventBus.getDefault().post(ev)
                        }
                    }
                    // Finishes the activities above HomeActivity and keeps HomeActivity itself,
                    // bringing it back to the front.
                    ActivityUtils.finishToActivity(HomeActivity::class.java, false)
                }

                is InnerLaunchDispatcher.DispatchResult.HomeLaunch -> {
                    HomeActivity.launchAndClearTask(this, intent)
                }

                is InnerLaunchDispatcher.DispatchResult.GameOpen -> {
                    GameSdkHelper.getInstance().onEvent(result.gameAppId, result.gameName)
                }

                is InnerLaunchDispatcher.DispatchResult.GameStart -> {
                    GameSdkHelper.getInstance().setAccount(result.gameAppId, result.gameName)
                }

                is InnerLaunchDispatcher.DispatchResult.Ignore -> {}
            }
            // Runs after every branch, including Ignore, so this page never stays on the back
            // stack.
            finish()
        }
    }

    override fun finish() {
        // Passing 0, 0 removes the close animation, so the page disappears without a visible
        // transition.
        overridePendingTransition(0, 0)
        super.finish()
    }
}
