/*
 * A centered confirm and cancel popup whose labels and callbacks come from the constructor. When
 * the popup creates its content, it binds the layout, fills in the texts, and hides the subtitle
 * if it is empty. Each button gets a single-click debounce that runs its callback and then
 * dismisses the popup.
 */
package com.biz.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.biz.base.R
import com.biz.base.databinding.DialogPromptBinding
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class PromptDialog(
    context: Context,
    private val title: String,
    private val subTitle: String,
    private val confirmText: String,
    private val cancelText: String,
    private val confirmCallback: () -> Unit,
    private val cancelCallback: () -> Unit,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_prompt
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogPromptBinding.bind(contentView)
        binding.tvTitle.text = title
        binding.tvSubTitle.text = subTitle
        binding.tvSubTitle.visibility = if (subTitle.isEmpty()) View.GONE else View.VISIBLE
        binding.tvConfirm.text = confirmText
        binding.tvCancel.text = cancelText
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            cancelCallback()
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            confirmCallback()
            dismiss()
        }
    }
}
