/*
 * A wrap-content tip view that caches its text and icon views when created. showTips() waits one
 * second on the main thread, then sets the text, moves itself into the top activity's content view
 * and becomes visible. show() is a shortcut that passes a looked-up string to showTips(). Nothing
 * in this class hides the view on a timer, so callers own the hide() that detaches it.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Detaches from any old parent before adding at WRAP_CONTENT, then raises it above its
         * siblings in the content view.
         */
        private fun reparentToContent(adTipsView: AdTipsView, contentView: View) {
            val parent = adTipsView.parent
            if (parent is ViewGroup) {
                parent.removeView(adTipsView)
            }
            (contentView as ViewGroup).addView(
                adTipsView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adTipsView.bringToFront()
        }
    }

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Null when the inflated layout has no tv_content, in which case showTips() skips the text
     * update.
     */
    private var contentText: TextView? = null
    private var redPackageIcon: ImageView? = null

    init {
        initView()
    }

    private fun attachToTopActivity() {
        // Any failed check leaves the view unattached, although showTips() still marks it VISIBLE.
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        if (contentView !is ViewGroup) {
            return
        }
        contentView.post {
            reparentToContent(this, contentView)
        }
    }

    private fun initView() {
        // Inflating with a null root drops the layout root's own layout params, and addView() then
        // applies FrameLayout defaults.
        val rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.wan_game_business_layout_ad_tips, null)
        contentText = rootView?.findViewById<TextView>(R.id.tv_content)
        redPackageIcon = rootView?.findViewById<ImageView>(R.id.iv_redpackage)
        addView(rootView)
        visibility = View.GONE
    }

    fun hide() {
        visibility = GONE
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show() {
        // Text comes from StringLookup and is applied only after the one-second delay.
        showTips(StringLookup.lookupText(""))
    }

    fun showTips(tips: String) {
        // VISIBLE is only reached after the delay, so repeated calls inside that first second each
        // launch another coroutine.
        if (visibility == VISIBLE) {
            return
        }
        // Appears after one second on the top activity; stays until hide() is called.
        coroutineScope.launch {
            delay(1000)
            // The text is assigned just before attaching, so a tip that is already showing is
            // never changed mid-display.
            contentText?.let {
                it.text = tips
            }
            attachToTopActivity()
            visibility = VISIBLE
        }
    }
}
