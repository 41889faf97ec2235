/*
 * Shows a short toast centered on screen whose content is the inflated VIP free-ad layout instead
 * of plain text.
 */
package com.lanmelor

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

class ToastHelper(private val context: Context) {

    fun showVipFreeToast() {
        // Inflate the custom toast view layout
        val toastView = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_vip_free_ad)

        Toast(context).apply {
            // Zero x and y offsets keep the toast exactly at the screen center.
            setGravity(Gravity.CENTER, 0, 0)
            view = toastView
            duration = Toast.LENGTH_SHORT
            show()
        }
    }
}
