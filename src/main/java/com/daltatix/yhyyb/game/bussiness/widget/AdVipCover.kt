/*
 * A full-screen cover shown on the top activity. show() waits one second, attaches to the content
 * view, wires a debounced click handler on ivVipEnter, becomes visible and detaches itself eight
 * seconds later. The click handler calls the caller's listener and then sends a JSON event whose
 * keys and values come from StringLookup. hide() sets GONE and detaches, so the guard in show()
 * lets later calls through.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdVipCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Main-thread scope that drives the show delays and the view changes.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)

    init {
        init()
    }

    private fun init() {
        // Passing this as the root attaches the inflated layout directly to the cover.
        inflate(context, R.layout.wan_game_business_layout_ad_vip_cover, this)
        visibility = View.GONE
    }

    private fun addToActivity() {
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        if (contentView !is ViewGroup) {
            return
        }
        // Posted, so the detach-then-add runs after the coroutine has set VISIBLE; the cover is
        // added at MATCH_PARENT and then raised above its siblings.
        contentView.post {
            val parent = parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
            contentView.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            bringToFront()
        }
    }

    fun hide() {
        visibility = View.GONE
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show(enterClickListener: View.OnClickListener) {
        // The flag flips only after the one-second delay, so earlier repeat calls are not
        // filtered.
        if (visibility == View.VISIBLE) {
            return
        }
        // Appears after one second on the top activity and removes itself eight seconds later.
        appScope.launch {
            delay(1000)
            addToActivity()
            findViewById<ImageView>(R.id.ivVipEnter)?.let {
                // Debouncing collapses rapid taps into one, so the caller's listener and the
                // report each run once per burst.
                ClickUtils.applySingleDebouncing(it) {
                    enterClickListener.onClick(it)
                    val json = JSONObject()
                    json.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    json.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    AnalyticsReporter.trackJson(StringLookup.lookupText(""), json)
                }
            }
            visibility = View.VISIBLE
            // Eight seconds after becoming visible, which is nine seconds after show() was called.
            delay(8000)
            hide()
        }
    }
}
