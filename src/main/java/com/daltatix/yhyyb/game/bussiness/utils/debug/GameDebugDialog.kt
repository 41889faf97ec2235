/*
 * Builds a centered XPopup dialog of debug actions, which GameDebugFloat opens from its floating
 * icon. show builds the dialog with the caller's process tag and displays it over a colored
 * shadow. onCreate binds the layout named by getImplLayoutId. It wires the click handlers only
 * when GameBusinessSdk.isMusicEnabled() returns true; otherwise the dialog still shows, but no
 * action responds. The actions crash the current page, open GameCrashTestAct so it crashes in a
 * new activity, broadcast to the game process matching the tag, or open GameWebActivity with a
 * fixed extra.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.BroadcastSender
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameDebugBinding

@SuppressLint("ViewConstructor")
class GameDebugDialog(context: Context, private val gameProcessTag: String) :
    CenterPopupView(context) {

    companion object {
        /**
         * 展示调试弹窗
         */
        fun show(context: Context, processTag: String) {
            val debugDialog = GameDebugDialog(context, processTag)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.decode("")))
                .asCustom(debugDialog).show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_debug
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogGameDebugBinding.bind(contentView)
        // Returning here leaves every text view without a listener, so tapping them does nothing.
        if (!GameBusinessSdk.isMusicEnabled()) {
            return
        }
        binding.apply {
            // Java层触发当前页面主线程崩溃
            tvMPCrash.setOnClickListener {
                throw IllegalStateException(StringLookup.decode(""))
            }

            // 打开新页面，页面中主动触发 Java层 主线程抛出崩溃
            tvMPCrashWithNewPage.setOnClickListener {
                val intent = Intent(context, GameCrashTestAct::class.java)
                context.startActivity(intent)
            }

            // 通知游戏进程主动崩溃
            tvGPCrash.setOnClickListener {
                BroadcastSender.sendActionBroadcast(gameProcessTag)
                // The dialog is closed because the expected crash is in the process that receives
                // the broadcast, not this page.
                dismiss()
            }

            //打开X5内核调试页
            tvX5Debug.setOnClickListener {
                val intent = Intent(context, GameWebActivity::class.java)
                intent.putExtra(StringLookup.decode(""), StringLookup.decode(""))
                context.startActivity(intent)
                dismiss()
            }
        }
    }
}
