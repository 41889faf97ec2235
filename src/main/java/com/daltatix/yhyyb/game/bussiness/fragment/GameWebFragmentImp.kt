/*
 * A concrete game fragment that inflates a fixed layout, supplies its web view container and
 * bridge, and loads the address found in its arguments. The parent's initView builds the web view
 * inside the container found here; this initView then reads the argument and calls loadUrl. The
 * video, error-view, sensor and network-dialog callbacks have empty bodies, so those calls have no
 * effect here.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmelor.JsCallback
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.bridge.GameWebFragmentImpBridge

class GameWebFragmentImp : GameWebFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.wan_game_business_fragment_common_game_web, container, false)
    }

    override fun initBridgeInterface() {
        // The bridge set here is the one initWebSetting passes to setJavascriptInterface.
        bridgeInterface = GameWebFragmentImpBridge()
    }

    override fun getFeedAdContainer(): ViewGroup? {
        // Looked up lazily and cached. Before the view exists, view is null, so null is returned
        // and the lookup is tried again on the next call.
        if (null == mFeedAdContainer) {
            mFeedAdContainer = view?.findViewById(R.id.feed_ad_container)
        }
        return mFeedAdContainer
    }

    override fun initView() {
        // super.initView must come first so the web view exists before loadUrl. A missing argument
        // leaves the page unloaded.
        super.initView()
        arguments?.getString(StringLookup.lookupText(""))?.let {
            loadUrl(it)
        }
    }

    override fun getRootView(): View? {
        // Returns the cached container, which stays null until getWebViewContainer has run.
        return mWebViewContainer
    }

    override fun getWebViewContainer(): ViewGroup?  {
        if (null == mWebViewContainer) {
            mWebViewContainer = view?.findViewById(R.id.webview_container)
        }
        return mWebViewContainer
    }

    override fun exitPage() {
        // Closes the whole hosting activity, not just this fragment.
        activity?.finish()
    }

    /**
     * Filled by getWebViewContainer and returned by getRootView.
     */
    private var mWebViewContainer: ViewGroup? = null

    private var mFeedAdContainer: ViewGroup? = null

    /*          业务层桥方法              */
    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setVideoQuestionListener(callback: JsCallback) {
    }

    override fun showVideoView() {
    }

    override fun hideVideoView() {
    }

    override fun playNextVideo() {
    }

    override fun playLastVideo() {
    }

    override fun resumeVideo() {
    }

    override fun pauseVideo() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun showErrorView() {
    }

    override fun hideErrorView() {
    }

    override fun sensorNeedTimeCy(activity_status: String) {
    }

    override fun showNoNetworkDialog() {
    }
}
