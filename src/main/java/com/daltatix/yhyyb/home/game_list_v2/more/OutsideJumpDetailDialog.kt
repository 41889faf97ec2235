/*
 * Shows one GameV2Bean in a centred popup that show opens with a scale-and-fade animation.
 * onCreate fills the icon, name and description from the bean and wires two debounced buttons.
 * Close only dismisses. Go launches the installed package or, if it is not installed, opens
 * packageUrl; it then dismisses in both cases.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.AppLauncher
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.DialogOutsideJumpDetailBinding

/**
 * 外跳游戏详情：图标、名称、简介，已安装时打开应用，否则打开下载链接
 */
@SuppressLint("ViewConstructor")
class OutsideJumpDetailDialog(context: Context, private val itemData: GameV2Bean) : CenterPopupView(context) {
    companion object {
        fun show(context: Context, itemData: GameV2Bean) {
            XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(OutsideJumpDetailDialog(context, itemData))
                .show()
        }
    }

    /**
     * Caps the popup width at the full screen width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        // contentView holds the layout named by getImplLayoutId.
        val binding = DialogOutsideJumpDetailBinding.bind(contentView)
        loadImage(binding.ivGameIcon, itemData.iconUrl, null, 0, R.drawable.bg_f4f4f4_c14)
        binding.tvGameName.text = itemData.productName
        binding.tvGameDesc.text = itemData.productDescribe
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.tvGo) {
            // Installation is checked at click time, so a package installed while the popup is
            // open is launched rather than downloaded.
            if (AppLauncher.isAppInstalled(itemData.packageName)) {
                AppLauncher.launchPackageAsync(itemData.packageName)
            } else {
                AppLauncher.openUrl(context, itemData.packageUrl)
            }
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_outside_jump_detail
}
