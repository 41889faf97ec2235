/*
 * Full-screen confirmation popup that lists the games about to be reset and, on confirm, sends
 * their prdIds to the server through ApiClient.submitStringList while a loading indicator shows.
 * The caller's DialogListener.onConfirm runs only when that call reports success, after which the
 * popup closes. On failure a short toast appears and the popup stays open, so the user can confirm
 * again or cancel. Cancel simply dismisses without calling the listener.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.ApiClient
import com.lanmelor.DialogListener
import com.lanmelor.LoadingManager
import com.lanmelor.ProductInfo2
import com.lanmelor.ResourceUtils
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset1Binding

@SuppressLint("ViewConstructor")
class GameResetDialog(context: Context, private val gameList: List<ProductInfo2>, private val callback: DialogListener) :
    FullScreenPopupView(context) {

    companion object {
        fun show3(context: Context, list: List<ProductInfo2>, listener: DialogListener) {
            val dialog = GameResetDialog(context, list, listener)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    private val adapter by lazy { GameResetDialogListAdapter() }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_game_reset_1

    override fun onCreate() {
        super.onCreate()

        val binding = WanGameBusinessDialogGameReset1Binding.bind(contentView)
        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = adapter
        // The adapter gets its own mutable copy, so changes made through the adapter never touch
        // gameList, which the confirm step reads.
        val list = mutableListOf<ProductInfo2>().apply {
            addAll(gameList)
        }
        adapter.setNewInstance(list)
        // Debounced to damp repeated taps on confirm.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            LoadingManager.showLoading()
            ApiClient.submitStringList(gameList.map { it.prdId }, false, object : ApiClient.ResultCallback<Boolean?> {
                override fun onResult(isSuccess: Boolean, data: Boolean?, code: String?, msg: String?) {
                    // Loading is dismissed before either outcome is handled, so the indicator does
                    // not stay up after the result arrives.
                    LoadingManager.dismissLoading()
                    if (isSuccess) {
                        callback.onConfirm()
                        dismiss()
                    } else {
                        ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
                    }
                }
            })
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
    }

}
