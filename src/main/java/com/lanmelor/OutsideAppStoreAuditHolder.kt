/*
 * Game container that inflates its layout into the given container on attach and wires up the more
 * button; start and bindData do nothing.
 */
package com.lanmelor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding
import org.json.JSONObject

class OutsideAppStoreAuditHolder(context: Context, tag: String, private val listener: ActionListener) : BaseGameContainer(context, tag) {

    fun interface ActionListener {

        fun onAction(code: Int)
    }

    /**
     * Null until attachView runs; holds the inflated layout.
     */
    private var binding: WanGameCustomOutsideAppStoreAuditBinding? = null

    override fun attachView(container: ViewGroup, session: GameContainer) {
        // Passing true attaches the inflated layout to the container right away.
        binding = WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), container, true)
        binding?.ivMore?.apply {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Debounced so rapid repeated taps fire once; each accepted tap notifies the listener
            // with code -1, then reports an analytics event with the session's key and label.
            ClickUtils.applySingleDebouncing(this) { view ->
                listener.onAction(-1)
                val prop = JSONObject()
                prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                prop.put(StringDecoder.decode(""), session.key)
                prop.put(StringDecoder.decode(""), session.label)
                AnalyticsReporter.trackJson(StringDecoder.decode(""), prop)
            }
        }
    }

    override fun start() {
    }

    override fun bindData(session: GameContainer) {
    }
}
