/*
 * Hosts a web page inside a FrameLayout that switches between a loading view, an empty view with a
 * retry button, and the web content, and connects page JavaScript to native login, payment, ad and
 * image-saving features. loadUrl shows the loading view and arms a 30-second timeout coroutine.
 * The chrome client's progress callback then picks content or empty at 100% from the timeout,
 * hasError and mHadHandleFinishRender flags, which the web client callbacks and the timer also
 * write. Native results go back to the page as formatted script strings passed to
 * unifiedWebView.loadUrl. The host must call addLifecycleObserver: ON_DESTROY tears down the web
 * view, kernel listener and coroutine scope, and ON_RESUME completes a web view reset that was
 * deferred until the page was resumed.
 */
package com.daltatix.yhyyb.web.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.biz.base.utils.MediaSaveError
import com.lanmelor.AdContainer
import com.lanmelor.AdHelper
import com.lanmelor.AdStateManager
import com.lanmelor.AppContext
import com.lanmelor.AppLauncher
import com.lanmelor.BaseBridge
import com.lanmelor.DebugLogger
import com.lanmelor.GameListener
import com.lanmelor.GameSdkHelper
import com.lanmelor.H5Bridge
import com.lanmelor.InnerBuyBridge
import com.lanmelor.ItemEventAdapter
import com.lanmelor.JsBridge
import com.lanmelor.Logger
import com.lanmelor.MediaCallback
import com.lanmelor.MediaPicker
import com.lanmelor.ResourceUtils
import com.lanmelor.SettingsKeys
import com.lanmelor.SslErrorAction
import com.lanmelor.SslErrorInfo
import com.lanmelor.StringDecoder
import com.lanmelor.VideoAdLauncher
import com.lanmelor.WebAppBridge
import com.lanmelor.WebSettingsApi
import com.lanmelor.WebView2
import com.lanmelor.WebViewClientBase
import com.lanmelor.WebViewHost
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutCommonPageEmptyBinding
import com.daltatix.yhyyb.databinding.LayoutCommonPageLoadingBinding
import com.daltatix.yhyyb.databinding.LayoutWzWebviewBinding
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRedeemCodeDialog
import com.daltatix.yhyyb.utils.WanUtil
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements both bridge callback interfaces, so the WebAppBridge and H5Bridge objects registered
 * in initWebViewInterface call straight back into this view; lifecycle events arrive only after
 * addLifecycleObserver has been called.
 */
class WzWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr), LifecycleEventObserver, WebAppBridge.WebAppCallback, H5Bridge.H5Callback {
    /**
     * x5内核初始化回调监听
     */
    private var x5InitialCallback: GameListener? = null

    /**
     * 布局绑定
     */
    internal val binding: LayoutWzWebviewBinding

    /**
     * 页面加载地址
     */
    private var url = ""

    /**
     * web页面加载超时状态
     */
    private var timeout: Boolean = false

    /**
     * 加载异常状态标识
     */
    private var hasError: Boolean = false

    /**
     * 加载成功状态标识
     */
    private var loadSuccess: Boolean = false

    /**
     * 页面是否已渲染标识
     */
    private var mHadHandleFinishRender = false

    /**
     * 记录加载超时任务的job对象
     */
    private var timeoutJob: Job? = null

    /**
     * x5内核初始化完成时页面未处于RESUMED状态，恢复后需要重置webview的标记
     */
    private var shouldForceRefresh: Boolean = false

    /**
     * 生命周期持有者
     */
    private var owner: LifecycleOwner? = null

    /**
     * Created on first use; shared by onDisplayInsertAd and onNewDisplayVideoAd, so both ad kinds
     * go through one launcher instance.
     */
    private val onceVideoAdProvider: VideoAdLauncher by lazy { VideoAdLauncher() }

    /**
     * 信息流广告的展示处理类对象
     */
    private var feedAdDisplayProvider: AdContainer? = null

    /**
     * 与业务方的处理代理对象
     */
    var businessDelegate: BaseBridge? = null

    /**
     *  协程的作用域对象 [coroutineScope]
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Order matters: binding must exist before refreshWebView configures unifiedWebView, and the
     * feed ad container attaches to webContainer inside that same binding.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_wz_webview, this)
        binding = LayoutWzWebviewBinding.bind(this)
        // Retries the last stored url; before any loadUrl call the url is empty, so the tap does
        // nothing.
        binding.emptyView.statusEmptyRetry.setOnClickListener {
            loadUrl(url)
        }

        refreshWebView()
        initFeedAdDisplayProvider()

        // 需要使用x5内核但内核尚未就绪时，等待初始化回调后重置WebView
        val shouldWaitX5 = if (AppContext.isLegacyMode()) {
            // Container type 1 never waits for the kernel, type 2 always waits, and any other
            // value falls back to the same setting check used in non-legacy mode.
            when (AdStateManager.getInstance().getH5ContainerType()) {
                1 -> false

                2 -> true

                else -> SettingsKeys.matchesSetting(
                    StringDecoder.decode(""), StringDecoder.decode("")
                )
            }
        } else {
            SettingsKeys.matchesSetting(
                StringDecoder.decode(""), StringDecoder.decode("")
            )
        }

        // While the game SDK is already running, refreshWebView has already chosen its kernel from
        // isGameRunning, so no listener is registered.
        if (shouldWaitX5 && !GameSdkHelper.getInstance().isGameRunning()) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            addX5InitialCallback()
        }
    }

    /**
     * The listener is kept in a field so removeX5InitialCallback can unregister it; it ignores the
     * success and cached flags and attempts a reset in every case.
     */
    private fun addX5InitialCallback() {
        x5InitialCallback = object : GameListener {
            override fun onInitialized(success: Boolean, cached: Boolean) {
                DebugLogger.trackEvent(
                    StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode("")
                )
                try2ResetWebView()
            }
        }
        GameSdkHelper.getInstance().addListener(x5InitialCallback!!)
    }

    /**
     * 初始化信息流广告展示对象
     */
    private fun initFeedAdDisplayProvider() {
        // With no activity behind the context, the provider stays null and onDisplayFeedAd and
        // onCloseFeedAd do nothing.
        val activity = ActivityUtils.getActivityByContext(context) ?: return

        feedAdDisplayProvider = AdContainer(activity)
        feedAdDisplayProvider?.attachTo(binding.webContainer)
    }

    /**
     * WebAppBridge and H5Bridge receive this view as their callback. refreshWebView calls this
     * after every recreate, so a new web view gets all three interfaces again.
     */
    private fun initWebViewInterface() {
        binding.unifiedWebView.addJavascriptInterface(
            JsBridge(),
            StringDecoder.decode("")
        )
        binding.unifiedWebView.addJavascriptInterface(
            WebAppBridge(this),
            StringDecoder.decode("")
        )
        binding.unifiedWebView.addJavascriptInterface(
            H5Bridge(this),
            StringDecoder.decode("")
        )
    }

    /**
     * 重新创建WebView并设置配置、客户端与JS接口
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun refreshWebView() {
        // Decides whether recreateWebView forces the alternate kernel. Legacy type 1 gives false,
        // type 2 gives isGameRunning, and anything else gives the setting match combined with
        // isGameRunning. Non-legacy mode uses that last rule. Example: non-legacy, setting
        // matches, SDK not running gives false.
        val shouldForceX5 = SettingsKeys.matchesSetting(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )

        val useForce = if (AppContext.isLegacyMode()) {
            when (AdStateManager.getInstance().getH5ContainerType()) {
                1 -> {
                    false
                }

                2 -> {
                    GameSdkHelper.getInstance().isGameRunning()
                }

                else -> {
                    if (shouldForceX5) {
                        GameSdkHelper.getInstance().isGameRunning()
                    } else {
                        false
                    }
                }
            }
        } else {
            if (shouldForceX5) {
                GameSdkHelper.getInstance().isGameRunning()
            } else {
                false
            }
        }

        // Recreating replaces the underlying view, so the settings, both clients and the JS
        // interfaces below must all be applied again; try2ResetWebView therefore reruns this whole
        // method.
        binding.unifiedWebView.recreateWebView(useForce)
        //是否开启调试模式
        binding.unifiedWebView.setWebContentsDebuggingEnabled(AppContext.isDebugMode())
        // When the wrapper returns no settings, the configuration block is skipped, but the
        // clients and interfaces are still installed.
        val webSettings: WebSettingsApi? = binding.unifiedWebView.getSettings()
        webSettings?.let {
            it.setJavaScriptEnabled(true)
            //允许JavaScript自动打开窗口
            it.setJavaScriptCanOpenWindowsAutomatically(true)
            //允许应用支持H5缓存机制
            it.setAppCacheEnabled(true)
            //支持App内部本地存储
            it.setDomStorageEnabled(true)
            it.setUseWideViewPort(true)
            it.setLoadWithOverviewMode(true)
            it.setSupportZoom(true)
            it.setBuiltInZoomControls(true)
            it.setDisplayZoomControls(false)
            it.setAllowFileAccess(true)
            it.setLoadsImagesAutomatically(true)
            it.setCacheMode(-1)
            it.setSupportMultipleWindows(false)
            //启用HTML5数据库
            it.setDatabaseEnabled(true)
            //设置数据库缓存路径
            it.setDatabasePath(context.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).getPath())
            it.setGeolocationEnabled(true)
            it.setTextZoom(100)
            it.setAllowUniversalAccessFromFileURLs(true)

            it.setMediaPlaybackRequiresUserGesture(false) // 视频自动播放
            it.setForceDarkMode(0)
        }
        binding.unifiedWebView.setWebViewClient(object : WebViewClientBase() {
            override fun onPageStarted(view: WebView2, url: String?) {
                super.onPageStarted(view, url)
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            }

            override fun onPageFavicon(view: WebView2, url: String?, icon: Bitmap?) {
                // 重置所有的变量，避免加载下一个页面时无效
                hasError = false
                loadSuccess = false
                mHadHandleFinishRender = false
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            }

            override fun onReceivedError(
                view: WebView2, request: Boolean, errorCode: Int, description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, request, errorCode, description, failingUrl)
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + errorCode + StringDecoder.decode("") + description
                )
                // Only errors reported with the request flag set mark the load as failed; the rest
                // are just logged.
                if (request) {
                    hasError = true
                }
            }

            override fun onSslError(
                view: WebView2, handler: SslErrorAction, error: SslErrorInfo
            ) {
                super.onSslError(view, handler, error)
                // Every SSL error is cancelled, and hasError is not set here.
                handler.cancel()
            }

            override fun shouldOverrideUrl(
                view: WebView2, url: String
            ): Boolean {
                // When AppLauncher handles the url outside, returning true stops the web view
                // loading it. Otherwise the flags are cleared and the web view loads the url
                // itself, so the next 100% progress is judged fresh.
                if (!AppLauncher.openUrl(context, url)) {
                    loadSuccess = false
                    hasError = false
                    mHadHandleFinishRender = false
                    return false
                }
                return true
            }
        })
        binding.unifiedWebView.setWebChromeClient(object : ItemEventAdapter() {
            override fun onEvent(view: WebView2, newProgress: Int) {
                /**
                 * 渲染完成后根据加载状态切换界面
                 * 1. 请求失败则显示失败界面
                 * 2. 请求成功则显示网页界面
                 * [mHadHandleFinishRender] 标识 避免重复处理
                 */
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + newProgress)
                // Trace after a timeout: the timer sets timeout and hasError and shows empty. The
                // first 100% event clears timeout and returns without setting
                // mHadHandleFinishRender. A later 100% event is therefore still evaluated, finds
                // hasError true, shows empty and resets hasError.
                if (mHadHandleFinishRender.not() && newProgress >= 100) {
                    if (timeout) {
                        timeout = false
                        return
                    }

                    mHadHandleFinishRender = true
                    if (hasError.not()) {
                        loadSuccess = true
                        switch2Normal()
                    } else {
                        switch2Empty()
                        hasError = false
                    }
                    // A finished render stops the pending timer, so it cannot switch an already
                    // decided page to the empty view.
                    timeoutJob?.cancel()
                    timeoutJob = null
                } else if (NetworkUtils.isConnected().not()) {
                    // 断网时主动标记为异常状态
                    hasError = true
                }
            }

            override fun onEventText(view: WebView2, url: String) {}
        })
        //初始化JS交互接口
        initWebViewInterface()
    }

    /**
     * The field is nulled afterwards, so a second call does nothing.
     */
    private fun removeX5InitialCallback() {
        x5InitialCallback?.let {
            GameSdkHelper.getInstance().removeListener(it)
        }
        x5InitialCallback = null
    }

    private fun switch2Empty() {
        // INVISIBLE, unlike GONE, keeps the web container's space in the layout while the empty
        // view covers it.
        binding.webContainer.visibility = INVISIBLE
        binding.loadingView.root.visibility = GONE
        binding.emptyView.root.visibility = VISIBLE
    }

    private fun switch2Loading() {
        // Shown by every loadUrl until the progress callback or the timeout picks the final view.
        binding.webContainer.visibility = INVISIBLE
        binding.loadingView.root.visibility = VISIBLE
        binding.emptyView.root.visibility = GONE
    }

    private fun switch2Normal() {
        // Only the progress callback calls this, after a 100% event with no error and no pending
        // timeout.
        binding.webContainer.visibility = VISIBLE
        binding.loadingView.root.visibility = GONE
        binding.emptyView.root.visibility = GONE
    }

    /**
     * x5内核初始化完成后重置WebView：页面处于RESUMED状态时立即重置并重新加载，否则等待恢复后再处理
     */
    private fun try2ResetWebView() {
        // When the wrapped view is already a WebViewHost, nothing is reset and shouldForceRefresh
        // is left untouched.
        if (binding.unifiedWebView.getWebView() is WebViewHost) {
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode("")
            )
            return
        }

        // With no owner registered the state is null, so the else branch only sets the flag.
        // Because that flag is consumed only on ON_RESUME, the reset never happens without
        // addLifecycleObserver.
        val currentState: Lifecycle.State? = owner?.lifecycle?.currentState
        //必须在RESUMED生命周期中加载界面
        if (currentState == Lifecycle.State.RESUMED) {
            DebugLogger.trackEvent(
                StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode("")
            )
            // Reloads the stored url into the new view; if no url was ever loaded, loadUrl returns
            // early and the new view stays blank behind the current overlay.
            refreshWebView()
            loadUrl(url)
            ResourceUtils.showShortToast(context, StringDecoder.decode(""))
        } else {
            DebugLogger.trackEvent(
                StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode("")
            )
            shouldForceRefresh = true
        }
    }

    /**
     * 加载界面
     *
     * @param url 界面地址
     */
    fun loadUrl(url: String) {
        // An empty url is ignored, and the previous url, views and timer are left as they were.
        if (url.isEmpty()) {
            return
        }

        this.url = url
        //切换加载界面
        switch2Loading()
        /*
          初始化页面加载超时监听事件
         */
        timeoutJob?.cancel()
        // The earlier load's timer is cancelled and timeout is cleared first, so an old timer
        // cannot flip this new load to the empty view.
        timeoutJob = null
        timeout = false
        timeoutJob = coroutineScope.launch {
            // 30000 ms, counted from this call and not from page start; after ON_DESTROY cancels
            // the scope, new jobs here never run.
            delay(LOAD_TIME_OUT)
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            //记录超时状态，渲染进度回调中据此忽略超时后的完成事件
            timeout = true
            /** 如果走到了这里，就说明页面已经超时了，所以交给hasError来控制 */
            hasError = true
            switch2Empty()
        }
        // The page load starts only after the timer is armed.
        binding.unifiedWebView.loadUrl(url)
    }

    fun addLifecycleObserver(owner: LifecycleOwner) {
        // Kept so try2ResetWebView can check whether the owner is currently RESUMED.
        this.owner = owner
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Cancelling the scope also stops any pending timeout job, so it cannot touch views
            // after the web view is destroyed.
            Lifecycle.Event.ON_DESTROY -> {
                binding.unifiedWebView.destroy()
                removeX5InitialCallback()
                coroutineScope.cancel()
            }

            Lifecycle.Event.ON_RESUME -> {
                // The flag is cleared only after the attempt; when the reset runs during resume,
                // the stored url is reloaded.
                if (shouldForceRefresh) {
                    Logger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + owner + StringDecoder.decode("")
                    )
                    try2ResetWebView()
                    shouldForceRefresh = false
                }
            }

            else -> {}
        }
    }

    /**
     * 返回键事件
     *
     * @return true - 能返回 false - 不能返回
     */
    fun onBackPress(): Boolean {
        /**
         * 该值的改变时机在渲染进度回调中
         */
        return if (loadSuccess && hasError.not() && binding.unifiedWebView.canGoBack()) {
            // Back is consumed only after a successful render with no error and some history.
            // While loading or showing the empty view this returns false, so the host handles back
            // itself.
            binding.unifiedWebView.goBack()
            true
        } else false
    }

    /**
     * 透明模式
     */
    fun transparentMode() {
        // Only backgrounds change; which of the three views is visible is unaffected.
        binding.loadingView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.emptyView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.unifiedWebView.setTransparentBackground()
    }

    override fun onAlipayAuth() {
        val activity = ActivityUtils.getTopActivity()
        // With no top activity, the page is told right away that login failed, with authorized
        // false and a formatted reason.
        if (activity == null) {
            val result = String.format(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            val jsContent = String.format(Locale.getDefault(), JS_WX_AUTH_RESULT, false, result)
            binding.unifiedWebView.loadUrl(jsContent)
            return
        }

        // The callback posts its page update to the UI thread, so this code does not depend on
        // which thread the login SDK uses.
        WanUtil.loginWithAlipay(activity) { success, aliUser, callingCode, callingMsg ->
            try {
                // Both conditions are needed: success true with a null aliUser counts as failed,
                // and the result becomes the formatted code and message instead of user JSON.
                val authorized = success && aliUser != null
                val result = if (authorized)
                    GsonUtils.toJson(aliUser)
                else
                    String.format(StringDecoder.decode(""), callingCode, callingMsg)

                val event = DebugLogger.createEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(if (authorized) "" else ""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                if (authorized.not()) {
                    // A null failure message is sent as an empty string.
                    event.putString(StringDecoder.decode(""), StringUtils.null2Length0(callingMsg))
                }
                event.send()

                DebugLogger.trackEvent(StringDecoder.decode("") + authorized + "" + result)

                ThreadUtils.runOnUiThread {
                    val jsContent = String.format(
                        Locale.getDefault(), JS_ALIPAY_AUTH_RESULT, authorized, result
                    )
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + jsContent)
                    binding.unifiedWebView.loadUrl(jsContent)
                }
            } catch (e: Exception) {
                // If anything throws, the page gets no login reply at all.
                e.printStackTrace()
            }
        }
    }

    override fun onWxAuth() {
        // Uses the application context, so no activity is needed; the flow otherwise matches
        // onAlipayAuth, from the authorized rule to the UI-thread script call.
        WanUtil.loginWithWechat(AppContext.getApplication()) { success, wxUser, callingCode, callingMsg ->
            try {
                val authorized = success && wxUser != null
                val result = if (authorized) GsonUtils.toJson(wxUser) else String.format(
                    StringDecoder.decode(""),
                    callingCode,
                    callingMsg
                )

                val event = DebugLogger.createEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(if (authorized) "" else ""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                if (authorized.not()) {
                    event.putString(StringDecoder.decode(""), StringUtils.null2Length0(callingMsg))
                }
                event.send()

                DebugLogger.trackEvent(StringDecoder.decode("") + authorized + "" + result)

                ThreadUtils.runOnUiThread {
                    val jsContent = String.format(
                        Locale.getDefault(), JS_WX_AUTH_RESULT, authorized, result
                    )
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + jsContent)
                    binding.unifiedWebView.loadUrl(jsContent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun payOrderWithCommodity(payArg: String) {
        // Only bizMsg is formatted into the page callback; bizCode and remoteConfig are not read.
        InnerBuyBridge.pay(payArg) { bizCode, bizMsg, remoteConfig, _ ->
            val result = String.format(Locale.getDefault(), JS_PAY_ORDER_WITH_COMMODITY_CALLBACK, bizMsg)
            evaluateJavascript(result)
        }
    }

    override fun vipInfo() {
        // Same pattern as payOrderWithCommodity: bizMsg alone goes into the refresh template.
        InnerBuyBridge.queryState() { bizCode, bizMsg, remoteConfig, _ ->
            val result = String.format(Locale.getDefault(), JS_REFRESH_VIP_INFO_CALLBACK, bizMsg)
            evaluateJavascript(result)
        }
    }

    override fun useAdCard4Vip(id: Long) {
        // The task reward query is keyed by the page-supplied id, and only bizMsg is returned to
        // the page.
        InnerBuyBridge.queryTaskReward(id) { bizCode, bizMsg, remoteConfig, _ ->
            val result = String.format(Locale.getDefault(), JS_USE_AD_CARD_CALLBACK, bizMsg)
            evaluateJavascript(result)
        }
    }

    override fun onDisplayInsertAd(position: String, showTag: String) {
        // Without an activity the request is dropped and the page gets no reply. The launcher's
        // result is executed as-is, so it must already be script code.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        onceVideoAdProvider.showVideoAd(activity, showTag, position, object : VideoAdLauncher.AdResultCallback {
            override fun onResult(result: String) {
                evaluateJavascript(result)
            }
        })
    }

    override fun onNewDisplayVideoAd(position: String, showTag: String) {
        // Same as onDisplayInsertAd but through the tracked launcher call.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        onceVideoAdProvider.showTrackedVideoAd(activity, showTag, position, object : VideoAdLauncher.AdResultCallback {
            override fun onResult(result: String) {
                evaluateJavascript(result)
            }
        })
    }

    override fun onDisplayVideoAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        // The page receives whatever jsCode AdHelper produces, and extra data comes from
        // businessDelegate, or is null when no delegate is set.
        AdHelper.loadAd(activity, position, showTag, object : AdHelper.AdHelperCallback {
            override fun onResult(jsCode: String,) {
                evaluateJavascript(jsCode)
            }

            override fun getExtraData(): JSONObject? {
                return businessDelegate?.getPayload()
            }
        })
    }

    override fun onSaveImg2Album(imgUrl: String) {
        val application = AppContext.getApplication()
        // The save runs with the application context; the callback keeps this view referenced
        // until the save finishes.
        MediaPicker.pickImage(application, imgUrl, SaveImgCallback(imgUrl, this))
    }

    /**
     * 保存图片之后，执行JS通知的回调处理类
     *
     * @param imgUrl 图片地址
     * @param view 当前WebView，用于执行JS通知保存结果
     */
    class SaveImgCallback(val imgUrl: String, val view: WzWebView) : MediaCallback {
        override fun onError(e: MediaSaveError) {
            ThreadUtils.runOnUiThread {
                showSaveFailure(imgUrl, e, view)
            }
        }

        override fun onSuccess() {
            ThreadUtils.runOnUiThread {
                showSaveSuccess(imgUrl, view)
            }
        }

        private fun showSaveFailure(
            imgUrl: String,
            error: MediaSaveError,
            view: WzWebView,
        ) {
            // Template arguments go in the order saved flag, image url, message: false, imgUrl and
            // the error description here.
            val jsCode = String.format(
                Locale.getDefault(), StringDecoder.decode(""), false, imgUrl, error.des
            )
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + jsCode)
            view.binding.unifiedWebView.loadUrl(jsCode)
        }

        private fun showSaveSuccess(
            imgUrl: String,
            view: WzWebView,
        ) {
            // Success fills the same three slots with true, imgUrl and an empty message.
            val jsCode = String.format(
                Locale.getDefault(), StringDecoder.decode(""), true, imgUrl, ""
            )
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + jsCode)
            view.binding.unifiedWebView.loadUrl(jsCode)
        }

    }

    override fun downloadAndInstall(downloadArg: String) {
        // All three forwards below do nothing when businessDelegate is null.
        businessDelegate?.handleMessage(downloadArg)
    }

    override fun setTakeOverBackPressed(enable: Boolean) {
        businessDelegate?.onVisibilityChanged(enable)
    }

    override fun updateRedPacketAmount(amount: Double) {
        businessDelegate?.onScaleChanged(amount)
    }

    override fun showWelfareCenterRewardDialog(coin: String) {
        // The coin value is shown only as a toast; nothing is sent back to the page.
        ResourceUtils.showShortToast(context, StringDecoder.decode("") + coin + StringDecoder.decode(""))
    }

    override fun onGoBack(isBackLastActivity: Boolean) {

        // The delegate gets first say; true from it stops all further back handling here.
        if (businessDelegate?.canHandle(isBackLastActivity) == true) {
            return
        }

        // No wrapped web view means nothing happens. If the context is not an Activity, the
        // activity back step is skipped.
        binding.unifiedWebView.getWebView()?.let { iWebView ->
            // 要求返回上一个Activity或网页无法后退时，交给Activity处理返回
            if (isBackLastActivity || iWebView.canGoBack().not()) {
                ((context as? Activity)?.onBackPressed())
            }

            // With isBackLastActivity false and history available, only the web view's history is
            // moved back.
            if (iWebView.canGoBack()) {
                iWebView.goBack()
            }
        }
    }

    override fun redeemCodeDialog(qqDeeplink: String) {
        // Without an activity no dialog is shown and the page gets no reply.
        val activity = ActivityUtils.getActivityByContext(context)
        if (activity == null) {
            return
        }

        GameEnhancedRedPacketRedeemCodeDialog.show(activity, qqDeeplink, object : GameEnhancedRedPacketRedeemCodeDialog.OnRedeemListener {
            override fun onRedeemed() {
                // The template is formatted with no arguments, so only its fixed text is executed
                // after redemption.
                val jsCode = String.format(
                    Locale.getDefault(), StringDecoder.decode("")
                )
                evaluateJavascript(jsCode)
            }
        })
    }

    override fun onDisplayFeedAd(position: String, viewId: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        // Each result from the container is executed as script in the page.
        feedAdDisplayProvider?.loadAd(activity, position, viewId, object:AdContainer.Reporter {
            override fun report(result: String) {
                evaluateJavascript(result)
            }

        })
    }

    override fun onCloseFeedAd(
        viewId: String
    ) {
        // Dismisses the ad registered under viewId; when the provider was never created, this does
        // nothing.
        feedAdDisplayProvider?.dismissAd(context, viewId)
    }

    override fun go2GoodGameQuickBuck() {
        super.go2GoodGameQuickBuck()
    }

    /**
     * Goes straight to unifiedWebView.loadUrl and not to this class's loadUrl, so script calls
     * never show the loading view, reset flags or arm the timeout, and no value comes back to
     * native code.
     */
    fun evaluateJavascript(js: String) {
        // 通过loadUrl执行"javascript:"形式的代码
        binding.unifiedWebView.loadUrl(js)
    }

    /**
     * The templates are decoded once when the class is first used, and callers fill them with
     * String.format using Locale.getDefault().
     */
    companion object {
        /**
         * 原生调用js方法，保存图片，通知界面保存结果
         */
        @JvmField
        val JS_SAVE_IMG_2_ALBUM: String = StringDecoder.decode("")

        /**
         * 原生调用js方法，微信登录，通知界面登录结果
         */
        @JvmField
        val JS_WX_AUTH_RESULT: String = StringDecoder.decode("")

        /**
         * 原生调用js方法，支付宝登录，通知界面登录结果
         */
        @JvmField
        val JS_ALIPAY_AUTH_RESULT: String = StringDecoder.decode("")

        /**
         * 原生调用js方法，通知指定商品下单结果
         */
        @JvmField
        val JS_PAY_ORDER_WITH_COMMODITY_CALLBACK: String = StringDecoder.decode("")

        /**
         * 原生调用js方法，通知刷新vip信息结果回调
         */
        @JvmField
        val JS_REFRESH_VIP_INFO_CALLBACK: String = StringDecoder.decode("")

        /**
         * 原生调用js方法，通知使用广告卡结果回调
         */
        @JvmField
        val JS_USE_AD_CARD_CALLBACK: String = StringDecoder.decode("")

        /**
         * 原生调用js方法，通知兑换码结果回调
         */
        @JvmField
        val JS_REDEEM_CODE_SUCCESS_CALLBACK: String = StringDecoder.decode("")

        /**
         * 加载超时时间
         */
        private const val LOAD_TIME_OUT = 30000L
    }
}
