/*
 * Hosts the draggable GameDebugView in a full-size overlay and links it to GameDebugDialog. The
 * constructor adds the icon, sized from the wan_dp_44 dimension. A click on the icon opens the
 * dialog with the stored processTag. attachTo places the overlay over the game container, stores
 * the tag and positions the icon.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanmelor.ResourceUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

class GameDebugFloat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val debugView: GameDebugView
    private var processTag: String = ""

    init {
        debugView = GameDebugView(context)
        debugView.onClick = View.OnClickListener {
            openDebugDialog(context, this)
        }
        val viewSize = ResourceUtils.getDimensionSize(
            context,
            R.dimen.wan_dp_44
        )
        addView(debugView, ViewGroup.LayoutParams(viewSize, viewSize))
    }

    private fun openDebugDialog(context: Context, debugFloat: GameDebugFloat) {
        GameDebugDialog.show(context, debugFloat.processTag)
    }


    fun attachTo(gameRootContainer: ViewGroup, processTag: String = "") {
        // When this check fails, the overlay is never added, so no icon or dialog appears and
        // processTag stays empty.
        if (!GameBusinessSdk.isMusicEnabled()) {
            return
        }
        this.processTag = processTag
        // Match-parent size (-1, -1) makes the overlay cover the container, so the icon can be
        // dragged anywhere inside it.
        gameRootContainer.addView(this, FrameLayout.LayoutParams(-1, -1))
        debugView.locate()
    }
}
