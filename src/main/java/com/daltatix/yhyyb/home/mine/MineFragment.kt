/*
 * Hosts a web page in a fragment. newInstance builds a page URL and stores it in the arguments
 * bundle, and lazyInitData calls loadUrl after the parent's setup. A soft-keyboard listener is
 * registered in onViewCreated and removed in onDestroyView; it and onPause clear focus from the
 * page once the keyboard hides or the fragment pauses. onHomeTabSwitch tells the page which tab
 * was active before by running a formatted script in the web view.
 */
package com.daltatix.yhyyb.home.mine

import android.os.Bundle
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.lanmelor.AppContext
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebViewFragment
import java.util.Locale

class MineFragment : WzWebViewFragment() {
    companion object {

        /**
         * Format pattern for the tab-switch script. onHomeTabSwitch fills it with the previous tab
         * and one more value, so it may use at most two placeholders, or String.format throws.
         */
        @JvmField
        val JS_ACTIVITY_ON_HOME_TAB_SWITCH: String = StringLookup.decode("")

        fun newInstance(): MineFragment {
            return MineFragment().also {
                val url = WanUtil.buildUrl(AppContext.minePagePath(), "")
                it.arguments = Bundle().apply {
                    putString(StringLookup.decode(""), url)
                }
            }
        }
    }

    override fun lazyInitData() {
        super.lazyInitData()
        loadUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.d(StringLookup.decode(""), StringLookup.decode(""))
        activity?.let {
            KeyboardUtils.unregisterSoftInputChangedListener(it.window)
        }
    }

    /**
     * 切换Tab的时候
     */
    fun onHomeTabSwitch(preTab : String?) {
        val view: View? = view
        // There is no view before onCreateView or after onDestroyView, so there is no web view
        // binding to run the script on.
        if (view == null) {
            return
        }
        val url = String.format(
            Locale.getDefault(),
            JS_ACTIVITY_ON_HOME_TAB_SWITCH,
            preTab,
            StringLookup.decode("")
        )
        Log.i(StringLookup.decode(""), StringLookup.decode("") + url)
        binding.wzWebView.evaluateJavascript(url)
    }


    override fun onPause() {
        super.onPause()
        view?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            KeyboardUtils.registerSoftInputChangedListener(it) { height ->
                if (height == 0) {
                    getView()?.clearFocus()
                }
            }
        }
    }
}
