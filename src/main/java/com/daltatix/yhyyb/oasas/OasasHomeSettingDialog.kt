/*
 * Right-edge drawer that PopupHelper shows and destroys on dismiss. onCreate binds the layout,
 * sends five rows to settings pages, makes the avatar start WeChat login when no openId is stored,
 * then fills the user area. refreshUserInfo rereads AdStateManager's userInfo on each call, so it
 * runs again after a successful login.
 */
package com.daltatix.yhyyb.oasas

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lanmelor.AdStateManager
import com.lanmelor.AppContext
import com.lanmelor.PopupHelper
import com.lanmelor.ResourceUtils
import com.lanmelor.SettingsNavigator
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOasasHomeSettingBinding
import com.daltatix.yhyyb.utils.WanUtil

class OasasHomeSettingDialog(context: Context) : DrawerPopupView(context) {

    companion object DialogLauncher {

        fun show(context: Context) {
            val dialog = OasasHomeSettingDialog(context)
            PopupHelper.Builder(context)
                .isDestroyOnDismiss(true)
                .popupPosition(PopupPosition.Right)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * Set only in onCreate; until then refreshUserInfo does nothing.
     */
    private var binding: DialogOasasHomeSettingBinding? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_oasas_home_setting

    override fun onCreate() {
        super.onCreate()
        // popupImplView holds the layout inflated from getImplLayoutId.
        binding = DialogOasasHomeSettingBinding.bind(popupImplView)
        binding?.apply {
            // 设置应用版本号
            tvVersionName.text = StringDecoder.lookupText("")
            rl1.setOnClickListener {
                SettingsNavigator.openFirstSettingPage(context)
            }
            rl2.setOnClickListener {
                SettingsNavigator.openSecondSettingPage(context)
            }
            rl3.setOnClickListener {
                SettingsNavigator.openThirdSettingPage(context)
            }
            rl4.setOnClickListener {
                SettingsNavigator.openFourthSettingPage(context)
            }
            // This page needs an Activity; when the context is not one, the tap does nothing.
            rl5.setOnClickListener {
                (context as? Activity)?.let {
                    AppContext.openFifthSettingPage(it)
                }
            }
            // Single debouncing keeps rapid taps from starting login twice.
            ClickUtils.applySingleDebouncing(ivUserIcon) {
                // Runs only when the openId is null or empty; for a user already holding one the
                // tap does nothing.
                if (AdStateManager.getInstance().userInfo?.weixinOpenId.isNullOrEmpty()) {
                    WanUtil.loginWithWechatCheck(context) { isSuccess, result, _, msg ->
                        if (isSuccess && result != null) {
                            refreshUserInfo()
                        } else {
                            // A failure shows msg as a short toast, or an empty toast when msg is
                            // null.
                            ResourceUtils.showShortToast(context, msg.orEmpty())
                        }
                    }
                }
            }
            // 初始化用户信息
            refreshUserInfo()
        }
    }

    /**
     * Fills avatar and nickname from the stored profile, cropping the avatar to a circle.
     */
    private fun refreshUserInfo() {
        binding?.apply {
            val userProfile = AdStateManager.getInstance().userInfo
            if (userProfile != null) {
                // 设置用户头像
                Glide.with(this@OasasHomeSettingDialog)
                    .load(userProfile.headPortrait)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivUserIcon)
                tvUserName.text = userProfile.nickname
            } else {
                // With no profile only the name text changes; the avatar keeps whatever it showed
                // before.
                tvUserName.text = StringDecoder.lookupText("")
            }
        }
    }
}
