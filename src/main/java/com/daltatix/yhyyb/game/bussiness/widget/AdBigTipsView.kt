/*
 * A full-screen tip overlay that starts hidden and, on show(), waits one second, moves itself into
 * the top activity's content view, becomes visible, and detaches itself 1.5 seconds later, about
 * 2.5 seconds after the call. show() sets the optional text at once. All timing runs in a
 * main-thread coroutine scope. hide() both sets GONE and detaches, and that GONE state is what
 * lets the next show() through its guard.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdBigTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Main dispatcher, so the delays and every view change in show() run on the UI thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        initView()
    }

    companion object {
        /**
         * Removes the view from any current parent first, because adding a child that already has
         * a parent throws; the cast relies on callers having checked that contentView is a
         * ViewGroup.
         */
        private fun reparentToContent(adBigTipsView: AdBigTipsView, contentView: View) {
            val parent = adBigTipsView.parent
            if (parent is ViewGroup) {
                parent.removeView(adBigTipsView)
            }
            (contentView as ViewGroup).addView(
                adBigTipsView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            adBigTipsView.bringToFront()
        }
    }

    private fun attachToTopActivity() {
        // Any failed check returns silently, and show() still sets VISIBLE on a view that was
        // never attached.
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        if (contentView !is ViewGroup) {
            return
        }
        // Reparenting is posted to the content view's queue, so it runs after the coroutine has
        // already set VISIBLE.
        contentView.post {
            reparentToContent(this, contentView)
        }
    }

    private fun initView() {
        addView(
            LayoutInflater.from(context)
                .inflate(R.layout.wan_game_business_layout_ad_bigtips, null)
        )
        // Starting GONE lets the first show() pass its VISIBLE check.
        visibility = GONE
    }

    fun hide() {
        visibility = GONE
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show(content: String = "") {
        // VISIBLE is only set after the one-second delay, so calls made within that second are not
        // filtered here.
        if (visibility == VISIBLE) {
            return
        }
        // An empty string keeps the layout's text or the text from an earlier call.
        if (content.isNotEmpty()) {
            val tvContent = findViewById<TextView>(R.id.tv_content)
            tvContent?.let {
                it.text = content
            }
        }
        // Appears after one second on the top activity and removes itself 1.5 seconds later.
        coroutineScope.launch {
            delay(1000)
            attachToTopActivity()
            visibility = VISIBLE
            delay(1500)
            hide()
        }
    }
}
