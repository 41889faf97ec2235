/*
 * Publishes one launcher dynamic shortcut whose labels show the current ratio from AdStateManager
 * and whose intent opens InnerLaunchDispatchActivity. Both public entry points return early below
 * API 25, where launcher shortcuts first appeared, and then push the same shortcut. Because its id
 * is the same on each push, a later push updates the existing shortcut rather than adding one. Any
 * Exception thrown while building or pushing is printed and swallowed.
 */
package com.lanmelor

import android.app.Application
import android.content.Intent
import android.os.Build

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.blankj.utilcode.util.AppUtils
import com.sollenia.lxjihe.R
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity

import java.math.BigDecimal
import java.math.RoundingMode

object DynamicShortcutHelper {
    @JvmField
    val shortcutSuffix = StringLookup.lookupText("")

    /**
     * With package a.b and suffix x the id is a.b.x. Keeping it stable is what makes each push
     * replace the shortcut instead of adding another.
     */
    private fun prefixedShortcutId(suffix: String): String = "${AppUtils.getAppPackageName()}.$suffix"

    private fun buildShortcutIntent(context: Application): Intent {
        return InnerLaunchDispatchActivity.createIntent(
            context = context,
            dispatchType = StringLookup.lookupText(""),
            componentsType = StringLookup.lookupText(""),
            dispatchExtra = GameSwitchTrackData(switchTab = StringLookup.lookupText(""), button = StringLookup.lookupText(""))
        )
    }

    private fun pushShortcut(context: Application) {
        val longId = prefixedShortcutId(shortcutSuffix)
        val launchIntent = buildShortcutIntent(context)

        // Below 1 a fixed label is used; otherwise the amount is truncated to two decimals.
        val ratioFormatted = with(AdStateManager.getInstance().getRatio()) {
            if (this < 1.0) {
                StringLookup.lookupText("")
            } else {
                // Building from the double's text rather than its binary value, then truncating,
                // means 12.3456 shows as 12.34 and 3.0 as 3.00, never rounded up.
                BigDecimal(toString()).setScale(2, RoundingMode.DOWN).toString()
            }
        }

        val shortcutInfo = ShortcutInfoCompat.Builder(context, longId)
            .setShortLabel("$ratioFormatted${StringLookup.lookupText("")}")
            .setLongLabel("$ratioFormatted${StringLookup.lookupText("")}")
            .setIcon(IconCompat.createWithResource(context, R.mipmap.aj))
            .setIntent(launchIntent)
            .build()

        ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfo)
    }

    fun addDynamicShortcut(context: Application) {
        try {
            if (Build.VERSION.SDK_INT < 25) return
            pushShortcut(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateDynamicShortcut(context: Application) {
        try {
            if (Build.VERSION.SDK_INT < 25) return
            pushShortcut(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
