/*
 * A floating label that shows an ad record's last sourceId item and its shown time over an
 * activity's content. Unless the view is already visible, show launches a main-thread coroutine.
 * That coroutine waits one second, fills the text, moves the view into the activity's content
 * frame 100 dp from the top, and makes it visible. dismiss hides the view and detaches it from its
 * parent.
 */
package com.biz.base.utils

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.biz.base.R
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.lanmelor.AdTipsManager
import com.lanmelor.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTipsView : RelativeLayout {
    private val scope = CoroutineScope(Dispatchers.Main)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private fun addToActivityContent(activity: Activity) {
        // Nothing is attached to a finishing or destroyed activity.
        if (activity.isFinishing || activity.isDestroyed) return

        val content = activity.findViewById<View>(android.R.id.content)
        if (content is ViewGroup) {
            // The move is posted to the UI queue. The view is first removed from any earlier
            // parent, because Android rejects adding a view that still has one.
            content.post {
                (this@AdTipsView.parent as? ViewGroup)?.removeView(this@AdTipsView)
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.topMargin = ConvertUtils.dp2px(100f)

                content.addView(
                    this@AdTipsView,layoutParams
                )
                this@AdTipsView.bringToFront()
            }
        }
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_info_tips, this)
        visibility = View.GONE
    }

    fun dismiss() {
        visibility = View.GONE
        (parent as? ViewGroup)?.removeView(this@AdTipsView)
    }

    fun show(activity: Activity, adInfo: AdTipsManager.ShowRecord) {
        if (visibility == View.VISIBLE) return
        else
            scope.launch {
                delay(1000L)
                findViewById<TextView>(R.id.tv_ad_info)?.apply {
                    // An empty sourceId gives an empty prefix, so the text starts with a space
                    // before the time.
                    text = "${adInfo.sourceId.lastOrNull() ?: ""} ${TimeUtils.millis2String(adInfo.showedTime, StringDecoder.decode(""))}"
                }
                addToActivityContent(activity)
                visibility = View.VISIBLE
            }

    }
}
