/*
 * Shows a short toast centered on screen whose content is a view inflated from the ad-free layout
 * resource; each call builds a new view and toast from the stored Context.
 */
package com.lanmelor

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class AdFreeToast(private val context: Context) {

    fun showAdFreeToast() {
        val customView: View = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_ad_free)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view = customView
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
