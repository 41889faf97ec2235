/*
 * Hosts a web game page inside the base web fragment and connects it to a bridge object, which it
 * configures from the fragment arguments and the web kernel in use. When the view is created, it
 * subscribes on the main thread to four flows of an activity-scoped view model, giving each flow a
 * collector bound to this fragment. onDestroyView cancels those subscriptions and unbinds the
 * bridge, so each view lifetime gets a fresh set. Console messages, timing reports and error-view
 * changes are passed on to analytics or to the bridge.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmelor.AnalyticsReporter
import com.lanmelor.GameSettingsStore
import com.lanmelor.ProductSpec
import com.lanmelor.ServiceLocator
import com.lanmelor.StatisticsLogger
import com.lanmelor.StringDecoder
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.QbSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameProcessWebBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class GameProcessFragment : GameProcessWebFragment() {
    /**
     * This stays null until onCreateView runs, so getWebViewContainer returns null before that
     * point.
     */
    private var binding: WanGameBusinessFragmentGameProcessWebBinding? = null
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * This is built lazily because requireContext throws before the fragment is attached; its
     * first use is in onCreateView.
     */
    internal val bridgeInterfaceImp by lazy {
        WebBridgeInterfaceImp(requireContext(), this)
    }

    var isBusinessRegister: Boolean = false
    override fun getWebViewContainer(): ViewGroup? = binding?.container

    /**
     * The base class uses the bridge through its own field, so this hands it the lazily built
     * instance.
     */
    override fun initBridgeInterface() {
        bridgeInterface = bridgeInterfaceImp
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
        super.onConsoleMessage(consoleMessage)
        // a matching console message is reported together with the current container info
        if (consoleMessage?.message() == StringDecoder.decode("")) {
            // Any failure in resolving or reporting is swallowed here, so logging can never break
            // console handling.
            try {
                val current =
                    ServiceLocator.resolve(requireContext().toString())
                        ?.getCurrentInfo()
                AnalyticsReporter.trackJson(
                    StringDecoder.decode(""),
                    JSONObject().also {
                        it.put(StringDecoder.decode(""), current?.key ?: "")
                        it.put(StringDecoder.decode(""), current?.label ?: "")
                        it.put(StringDecoder.decode(""), true)
                    }
                )
            } catch (e: Exception) {

            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = WanGameBusinessFragmentGameProcessWebBinding.inflate(inflater, container, false)
        this.binding = binding
        // With no arguments at all, setSpConfig is never called; missing keys fall back to the
        // defaults given.
        arguments?.let {
            val businessId = it.getString(
                StringDecoder.decode(""),
                ""
            )
            val urlId = it.getString(
                StringDecoder.decode(""),
                ""
            )
            bridgeInterfaceImp.setSpConfig(businessId, urlId)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is detached from its activity, no flows are collected.
        activity?.let {
            val vm = GameProcessViewModel.getInstance(it)
            // Each collect suspends, so each one runs in its own child coroutine to keep one from
            // blocking the others; when gameBusinessRegisterFlow is null, its child finishes at
            // once.
            mainScope.launch {
                launch {
                    vm.gameBusinessRegisterFlow?.collect(RegisterCollector(this@GameProcessFragment))
                }
                launch {
                    vm.loadUrlFlow.collect(LoadUrlCollector(this@GameProcessFragment))
                }
                launch {
                    vm.notifyLifecycleFlow.collect(LifecycleCollector(this@GameProcessFragment))
                }
                launch {
                    vm.notifyGameLifecycleFlow.collect(GameLifecycleCollector(this@GameProcessFragment))
                }
            }
        }

        // pass the TBS version on when the X5 kernel is in use
        mWebView?.x5WebViewExtension?.let {
            val version = QbSdk.getTbsVersion(context)
            bridgeInterfaceImp.config = ProductSpec.Versioned(version.toString())
        }
        val isScreenCheckEnabled = arguments?.getBoolean(
            StringDecoder.decode(""),
            false
        ) ?: false
        val isFullScreenCheck =
        arguments?.getBoolean(
            StringDecoder.decode(""),
            false
        ) ?: false
        // The screen check applies only without the X5 extension, so an argument of true with X5
        // present still gives false.
        bridgeInterfaceImp.screenCheckEnabled = isScreenCheckEnabled && mWebView?.x5WebViewExtension == null
        bridgeInterfaceImp.fullScreen = isFullScreenCheck

        StatisticsLogger.trackEvent(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the children are cancelled, so the scope can launch again if the view is recreated.
        mainScope.coroutineContext.cancelChildren()
        // The bridge is unbound after collection stops, so no collector reaches it once it is
        // unbound.
        bridgeInterfaceImp.unbindBridge()
    }

    /**
     * Reports the given status together with two argument strings and an int stored under the
     * business value; a missing argument becomes an empty value in the report.
     */
    override fun sensorNeedTimeCy(activityStatus: String) {
        val tranBusinessValue = arguments?.getString(
            StringDecoder.decode("")
        ) ?: ""
        val tranContentValue = arguments?.getString(
            StringDecoder.decode("")
        ) ?: ""
        val exposureMilliseconds =
            GameSettingsStore.getIntInProcessKeyedStore(tranBusinessValue)
        AnalyticsReporter.track(
            activityStatus, tranBusinessValue, tranContentValue, exposureMilliseconds
        )
    }

    /**
     * Showing the error view also tells the bridge to start.
     */
    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
        bridgeInterfaceImp.notifyStart()
    }

    /**
     * This only notifies the bridge to exit and does not call the base implementation.
     */
    override fun hideErrorViewFromGP() {
        bridgeInterfaceImp.notifyExit()
    }

    override fun exitPage() {
    }
}
