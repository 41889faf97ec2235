/*
 * Header view that shows a money amount and a withdraw button. It inflates its layout straight
 * into itself. Taps on the button are debounced and passed to callback, and updateMoney sets the
 * amount text.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameListV2MoreOutsideJumpHeaderBinding

class GameListMoreOutsideHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : ConstraintLayout(context, attrs, defStyle) {

    var callback: WithdrawCallback? = null

    interface WithdrawCallback {
        fun onWithdrawClick()
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view. bind(this) then
     * finds them on this view.
     */
    private val binding: LayoutGameListV2MoreOutsideJumpHeaderBinding = run {
        LayoutInflater.from(context).inflate(R.layout.layout_game_list_v2_more_outside_jump_header, this)
        LayoutGameListV2MoreOutsideJumpHeaderBinding.bind(this)
    }

    init {
        // Quick repeated taps are dropped. While callback is null, a tap does nothing.
        ClickUtils.applySingleDebouncing(binding.tvWithdraw) {
            callback?.onWithdrawClick()
        }
    }

    /**
     * The text comes from Float.toString, so 1.5f shows "1.5" and 2f shows "2.0".
     */
    fun updateMoney(money: Float) {
        binding.tvMoney.text = money.toString()
    }

}
