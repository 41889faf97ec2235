/*
 * A tip banner that shows an ecpm string as a semi-transparent strip laid over the current top
 * activity's content view. show waits one second on the main thread, sets the text and then posts
 * an attach to the content view, where the view is removed from any old parent and added at full
 * width. hideTips hides the view and detaches it. Because show returns early while the view is
 * visible, a new show only takes effect after a hide. The view inflates its own layout in init and
 * starts hidden.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class EcpmTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs show's delayed work on the main thread, where views may be changed.
     */
    private val scope: CoroutineScope =
        CoroutineScope(Dispatchers.Main)

    private var contentText: TextView? = null

    fun show(ecpm: String, adSource: AdSourceType? = null) {
        if (this.isVisible) {
            return
        }

        scope.launch {
            delay(1000)
            contentText?.text =
                ecpm
            attachWhenVisible(adSource)

            // The view becomes visible right away, but the attach itself is posted, so it lands in
            // the content view on a later frame.
            this@EcpmTipsView.isVisible = true
        }
    }

    fun hideTips() {
        this.isVisible = false
        val parent = this.parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    private fun attachWhenVisible(adSource: AdSourceType?) {
        // A missing, finishing or destroyed activity, or a content view that is not a ViewGroup,
        // leaves the tip unattached, though show still marks it visible.
        val activity = ActivityUtils.getTopActivity()
        if (activity == null) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val decorView = activity.findViewById<View>(android.R.id.content) ?: return
        val isOk = decorView is ViewGroup
        if (!isOk) {
            return
        }

        decorView.post {
            attachToContent(decorView)
        }
    }

    private fun attachToContent(contentView: View) {
        // Detaching first lets the same instance move between activities; addView throws if the
        // child still has a parent.
        val parent = this.parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }

        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
        )

        this.alpha = 0.6f

        (contentView as ViewGroup).addView(this, params)
        // Draws above the content view's other children.
        this.bringToFront()
    }

    private fun initView() {
        // Inflated with no parent, so the root layout params from the XML are not applied.
        val contentView =
            LayoutInflater.from(context)
                .inflate(R.layout.wan_game_business_layout_ecpm_tips, null)
        contentText = contentView?.findViewById(R.id.tv_content)

        addView(contentView)
        this.isVisible = false
    }

    init {
        initView()
    }

}
