/*
 * Centered XPopup confirmation dialog: cancel and close only dismiss it, while confirm runs the
 * caller's callback and then dismisses it; show builds the dialog and displays it.
 */
package com.daltatix.yhyyb.home.search

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSearchAllDeleteBinding

@SuppressLint("ViewConstructor")
class GameSearchAllDeleteDialog(
	context: Context, private val callback: ConfirmCallback
) : CenterPopupView(context) {
	private var binding: DialogSearchAllDeleteBinding? = null

	override fun onCreate() {
		super.onCreate()
		// contentView is inflated from getImplLayoutId by the popup base, so binding is only
		// usable after super.onCreate.
		binding = DialogSearchAllDeleteBinding.bind(contentView)
		binding?.tvCancel?.setOnClickListener {
			dismiss()
		}

		binding?.tvClose?.setOnClickListener {
			dismiss()
		}

		binding?.tvConfirm?.let {
			// Debounced so that a quick double tap cannot run onConfirm twice, and the callback
			// runs before dismiss.
			ClickUtils.applySingleDebouncing(it) {
				callback.onConfirm()
				dismiss()
			}
		}
	}

	override fun getImplLayoutId(): Int {
		return R.layout.dialog_search_all_delete
	}

	companion object {
		fun show(context: Context, callback: ConfirmCallback) {
			val gameSearchAllDeleteDialog = GameSearchAllDeleteDialog(context, callback)
			XPopup.Builder(context).asCustom(gameSearchAllDeleteDialog).show()
		}
	}

	fun interface ConfirmCallback {
		fun onConfirm()
	}
}
