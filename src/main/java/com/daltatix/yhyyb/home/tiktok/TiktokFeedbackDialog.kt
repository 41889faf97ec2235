/*
 * Centered XPopup dialog that shows the dialog_tiktok_feedback layout and closes when its tvKnown
 * view is tapped. Callers open it through the companion show; the binding is taken in onCreate,
 * once contentView holds the layout from getImplLayoutId.
 */
package com.daltatix.yhyyb.home.tiktok

import com.lxj.xpopup.XPopup
import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogTiktokFeedbackBinding

class TiktokFeedbackDialog(context: Context) : CenterPopupView(context) {

    companion object {

        fun show(context: Context) {
            XPopup.Builder(context).asCustom(TiktokFeedbackDialog(context)).show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_feedback
    }

    override fun onCreate() {
        super.onCreate()
        val binding: DialogTiktokFeedbackBinding = DialogTiktokFeedbackBinding.bind(contentView)
        binding.tvKnown.setOnClickListener {
            dismiss()
        }
    }
}
