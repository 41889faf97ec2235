/*
 * A simple action bar that inflates a layout holding a back button and a title, keeps references
 * to both, and exposes setters for the click listener and the text.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.daltatix.yhyyb.game.bussiness.R

class CommonActionBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {
    private var backButton: ImageView? = null
    private var titleView: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        val actionbarView =
            LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_common_actionbar, null)
        addView(actionbarView)
        // Both references are null if the layout lacks the ids, and the setters then do nothing.
        backButton = actionbarView.findViewById(R.id.btn_back)
        titleView = actionbarView.findViewById(R.id.tv_title)
    }

    fun setBackClickListener(onClickListener: View.OnClickListener) {
        // Replaces any listener set earlier on the back button.
        backButton?.setOnClickListener(onClickListener)
    }

    fun setTitle(title: CharSequence) {
        titleView?.text = title
    }
}
