/*
 * Shows a full-screen guide popup that puts an entry icon at a given screen height and reports
 * dismissal to a listener. The companion show builds it with back press and outside touch
 * disabled, so the tap listener set in onCreate is how the guide closes itself. After it appears a
 * settings flag is set, and after it closes the listener's onDismiss runs.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.DialogListener
import com.lanmelor.GameSettingsStore
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding

@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketSidebarGuideDialog(
    context: Context,
    private val enterLocationOnScreen: IntArray,
    private val callback: DialogListener
) : FullScreenPopupView(context) {

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        GameSettingsStore.setTrueFlagD()
    }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_enhanced_redpacket_sidebar_guide

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding.bind(contentView)
        // Safe cast: if the icon's parent is not a ConstraintLayout, params is null and the icon
        // keeps its layout position.
        val params = binding.ivEnter.layoutParams as? ConstraintLayout.LayoutParams
        params?.let {
            // Place the entry icon at the on-screen y position of the entry
            it.topMargin = enterLocationOnScreen.getOrElse(1) { 0 }
            binding.ivEnter.layoutParams = it
        }
        contentView.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun show(context: Context, enterLocation: IntArray, listener: DialogListener) {
            GameEnhanceRedPacketSidebarGuideDialog(context, enterLocation, listener)
                .let {
                    XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                        .asCustom(it)
                        .show()
                }
        }
    }
}
