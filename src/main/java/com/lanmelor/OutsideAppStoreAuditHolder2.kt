/*
 * Inflates a layout with an icon into a game container and reports taps on that icon. attachView
 * does all the work: it inflates the binding into contentRoot and keeps it in binding. It then
 * wires a debounced click that calls listener.onActionClick(-1), sends a JSON event with the
 * session's key and label through AnalyticsReporter, and notifies SensorsDataAutoTrackHelper.
 * bindData and start do nothing.
 */
package com.lanmelor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding
import org.json.JSONObject

class OutsideAppStoreAuditHolder2(
    context: Context,
    containerTag: String,
    private val listener: ActionCallback,
) : BaseGameContainer(context, containerTag) {

    private var binding: WanGameCustomOutsideAppStoreAuditBinding? = null

    fun interface ActionCallback {
        fun onActionClick(type: Int)
    }

    override fun attachView(
        contentRoot: ViewGroup,
        session: GameContainer,
    ) {
        val viewBinding = WanGameCustomOutsideAppStoreAuditBinding.inflate(
            LayoutInflater.from(context),
            contentRoot,
            true,
        )
        binding = viewBinding

        // The ?.let skips all click wiring when ivMore is null.
        viewBinding.ivMore?.let { moreIcon ->
            moreIcon.setImageResource(R.mipmap.wan_game_business_img_more)
            // Debouncing drops rapid repeat taps, so one burst gives one callback and one event.
            ClickUtils.applySingleDebouncing(moreIcon) { view ->
                listener.onActionClick(-1)
                val props = JSONObject().apply {
                    put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    put(StringLookup.lookupText(""), session.key)
                    put(StringLookup.lookupText(""), session.label)
                }
                AnalyticsReporter.trackJson(StringLookup.lookupText(""), props)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    override fun bindData(session: GameContainer) = Unit

    override fun start() = Unit
}
