/*
 * Shows a doubled reward amount in a centered, long toast that uses a custom view. showRewardToast
 * inflates the layout, writes the formatted amount into its money text if that view exists, and
 * hands the view to a Toast. The nested RelativeLayout measures itself against an upper width
 * bound taken from the screen width.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ViewUtils
import com.lanmelor.TimeFormatter
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
internal class GameDoubleRewardToast(private val context: Context) {

    /**
     * 展示翻倍奖励金额的toast
     */
    fun showRewardToast(reward: Double) {
        val view = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_double_reward_2)
        view.findViewById<TextView?>(R.id.tvMoney)?.let {
            it.text = TimeFormatter.formatAmount(reward)
        }
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            setView(view)
            duration = Toast.LENGTH_LONG
            show()
        }
    }

    class GameDoubleRewardToastRelativeLayout @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : RelativeLayout(context, attrs, defStyleAttr) {

        companion object {
            private val horizontalMargin = ConvertUtils.dp2px(125.0f)
        }

        /**
         * Replaces the parent's width spec with AT_MOST of the screen width minus 125dp. On a
         * 1080px screen at density 3, that makes the content at most 705px wide. The height spec
         * passes through unchanged.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    ScreenUtils.getAppScreenWidth() - horizontalMargin,
                    MeasureSpec.AT_MOST
                ), heightMeasureSpec
            )
        }
    }
}
