/*
 * Receives the page's JavaScript calls and passes each one, unchanged, to the H5Callback given at
 * construction. Every exported method goes through onMain, which logs one value of the call under
 * TAG and then runs the callback on the UI thread, because the web view calls these methods on a
 * thread of its own. The call returns to the page before the callback runs, so no result flows
 * back along this path.
 */
package com.lanmelor

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ThreadUtils

/**
 * The page's calls for payment, VIP, ads, rewards and back handling; each is logged and handed
 * on, on the main thread, to the hosting web view's [H5Callback].
 */
class H5Bridge(private val callback: H5Callback) {

    /**
     * Implemented by the hosting web view, and every method runs on the main thread.
     * go2GoodGameQuickBuck has an empty default, so implementers may leave it out.
     */
    interface H5Callback {
        fun payOrderWithCommodity(payArg: String)
        fun vipInfo()
        fun useAdCard4Vip(id: Long)
        fun onDisplayInsertAd(position: String, showTag: String)
        fun onNewDisplayVideoAd(position: String, showTag: String)
        fun onDisplayVideoAd(position: String, showTag: String)
        fun onDisplayFeedAd(position: String, viewId: String)
        fun onCloseFeedAd(viewId: String)
        fun downloadAndInstall(downloadArg: String)
        fun setTakeOverBackPressed(enable: Boolean)
        fun updateRedPacketAmount(amount: Double)
        fun showWelfareCenterRewardDialog(coin: String)
        fun redeemCodeDialog(qqDeeplink: String)
        fun go2GoodGameQuickBuck() {}
    }

    /**
     * Logging happens on the calling thread before the switch, so the log order follows the page's
     * call order. The block runs at once when already on the UI thread and is posted otherwise.
     */
    private fun onMain(name: String, block: () -> Unit) {
        NInfo(TAG, name)
        ThreadUtils.runOnUiThread(block)
    }

    @JavascriptInterface
    fun payOrderWithCommodity(payArg: String) = onMain(payArg) { callback.payOrderWithCommodity(payArg) }

    @JavascriptInterface
    fun vipInfo() = onMain("") { callback.vipInfo() }

    @JavascriptInterface
    fun useAdCard4Vip(id: Long) = onMain(id.toString()) { callback.useAdCard4Vip(id) }

    /**
     * Only position is logged, while showTag reaches the callback but not the log; the other
     * ad-display calls below follow the same pattern.
     */
    @JavascriptInterface
    fun displayInsertAd(position: String, showTag: String) =
        onMain(position) { callback.onDisplayInsertAd(position, showTag) }

    @JavascriptInterface
    fun newDisplayVideoAd(position: String, showTag: String) =
        onMain(position) { callback.onNewDisplayVideoAd(position, showTag) }

    @JavascriptInterface
    fun displayVideoAd(position: String, showTag: String) =
        onMain(position) { callback.onDisplayVideoAd(position, showTag) }

    @JavascriptInterface
    fun displayFeedAd(position: String, viewId: String) =
        onMain(position) { callback.onDisplayFeedAd(position, viewId) }

    @JavascriptInterface
    fun closeFeedAd(viewId: String) = onMain(viewId) { callback.onCloseFeedAd(viewId) }

    @JavascriptInterface
    fun downloadAndInstall(downloadArg: String) = onMain(downloadArg) { callback.downloadAndInstall(downloadArg) }

    @JavascriptInterface
    fun setTakeOverBackPressed(enable: Boolean) =
        onMain(enable.toString()) { callback.setTakeOverBackPressed(enable) }

    @JavascriptInterface
    fun updateRedPacketAmount(amount: Double) =
        onMain(amount.toString()) { callback.updateRedPacketAmount(amount) }

    @JavascriptInterface
    fun showWelfareCenterRewardDialog(coin: String) = onMain(coin) { callback.showWelfareCenterRewardDialog(coin) }

    @JavascriptInterface
    fun redeemCodeDialog(qqDeeplink: String) = onMain(qqDeeplink) { callback.redeemCodeDialog(qqDeeplink) }

    @JavascriptInterface
    fun go2GoodGameQuickBuck() = onMain("") { callback.go2GoodGameQuickBuck() }

    companion object {
        private val TAG = StringLookup.lookupText("")
    }
}
