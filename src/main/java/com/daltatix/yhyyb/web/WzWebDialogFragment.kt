/*
 * Base dialog that hosts a WzWebView full screen with a transparent background. onCreateView
 * inflates the layout, wires the bridge and loads the URL taken from the arguments. onStart then
 * sizes the window and applies the cancelable flag from the arguments. Bridge callbacks from the
 * page either dismiss the dialog or forward a zoom value to the updateRedPacketAmount hook.
 */
package com.daltatix.yhyyb.web

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.lanmelor.BaseBridge
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

abstract class WzWebDialogFragment : DialogFragment() {

    private var binding: PageWzWebviewBinding? = null

    private val webViewDelegate = object : BaseBridge() {
        // Dismisses the dialog whatever isBackHome is, and reports the event as handled.
        // dismissAllowingStateLoss avoids a crash if state has already been saved.
        override fun canHandle(isBackHome: Boolean): Boolean {
            dismissAllowingStateLoss()
            return true
        }

        override fun onScaleChanged(
            zoom: Double,
        ) {
            // Forwards the zoom value to updateRedPacketAmount for subclasses.
            updateRedPacketAmount(zoom)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = PageWzWebviewBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.wzWebView.run {
            transparentMode()
            businessDelegate = webViewDelegate
            // Registers the fragment as a lifecycle owner so the web view can follow its
            // lifecycle.
            addLifecycleObserver(this@WzWebDialogFragment)
        }

        // A missing argument loads an empty URL.
        val url = arguments?.getString(StringDecoder.decode("")) ?: ""
        binding.wzWebView.loadUrl(url)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Defaults to not cancelable, so neither back nor outside taps close the dialog unless
            // the flag is true.
            val isCancelable = arguments?.getBoolean(StringDecoder.decode(""), false) ?: false
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            // The size comes from the screen's pixel metrics, so the dialog covers the whole
            // display.
            dialog.window?.setLayout(width, height)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(isCancelable)
            dialog.setCancelable(isCancelable)
        }
    }

    /**
     * Called with the zoom value reported by the bridge. The default implementation ignores it.
     */
    open fun updateRedPacketAmount(amount: Double) {
        //子类按需处理
    }

}
