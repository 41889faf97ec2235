/*
 * Shows a full-screen picker that slides up from the bottom, where the user toggles entries from a
 * ClassifyListRequest in a three-column grid and then confirms or cancels. The companion show()
 * builds the popup through XPopup and keeps a weak reference to it, so later calls to show() or
 * dismiss() close the tracked popup. Confirm and cancel both close it through Companion.dismiss()
 * rather than dismissing this instance directly. The checked flag on each SelectableItem in the
 * adapter is the only selection state: item clicks flip it, refreshConfirmBtn reads it and confirm
 * collects it. Events are logged when the popup is shown, confirmed and cancelled.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup
import com.lanmelor.ClassifyListRequest
import com.lanmelor.PictureInfo
import com.lanmelor.SelectableItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGameIntentionBinding
import java.lang.ref.WeakReference

/**
 * The view is only created in code by show(), so it has no standard XML-inflation constructors.
 */
@SuppressLint("ViewConstructor")
class GameIntentionDialog
constructor(
    context: Context,
    private val likeGameClassifyBean: ClassifyListRequest,
    val callback: GameIntentionCallback
) : FullScreenPopupView(context) {

    // Holds the SelectableItem wrappers whose checked flags are the dialog's selection; filled in
    // onCreate.
    private val adapter = GameIntentionListAdapter()

    // Logs one event each time the popup finishes showing, after the base class has run.
    override fun doAfterShow() {
        super.doAfterShow()
        EventLogger.createEvent(StringLookup.lookupText(""))
            .sendEvent(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .send()
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogGameIntentionBinding.bind(contentView)
        binding.rvGameList.layoutManager = GridLayoutManager(context, 3)
        binding.rvGameList.adapter = adapter
        // Debounced so a rapid double tap cannot deliver onConfirm twice.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            // Keeps adapter order: with items A, B and C where only A and C are checked, onConfirm
            // gets [A.item, C.item].
            val selectedItems = adapter.data.asSequence().filter { it.checked }.map { it.item }
                .toList()
            // The button is disabled while nothing is checked, and this guard also keeps an empty
            // list from reaching onConfirm.
            if (selectedItems.isEmpty()) {
                return@applySingleDebouncing
            }
            callback.onConfirm(selectedItems)
            // Closes whichever popup the companion tracks and clears the reference, so isShowing()
            // turns false.
            Companion.dismiss()
            EventLogger.createEvent(StringLookup.lookupText(""))
                .sendEvent(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .sendEvent(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .send()
        }
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            callback.onCancel()
            Companion.dismiss()
            EventLogger.createEvent(StringLookup.lookupText(""))
                .sendEvent(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .sendEvent(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .send()
        }
        // Flips the tapped item's checked flag and ignores an out-of-range position, then redraws
        // the whole list and re-evaluates the confirm button.
        adapter.setOnItemClickListener { _, _, position ->
            val selectableItem = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            selectableItem.checked = !selectableItem.checked
            adapter.notifyDataSetChanged()
            refreshConfirmBtn(binding)
        }
        // Wraps each category in a new SelectableItem inside a fresh ArrayList, so toggling
        // changes the wrappers and not the request's list.
        adapter.setNewInstance(ArrayList<SelectableItem>().apply {
            addAll(likeGameClassifyBean.classifyList.map { SelectableItem(it) })
        })
        // Sets the confirm button's first enabled state and color from the flags the new items
        // start with.
        refreshConfirmBtn(binding)
    }

    private fun refreshConfirmBtn(binding: DialogGameIntentionBinding) {
        // Enabled exactly when at least one item is checked; each branch also sets its own text
        // color.
        if (adapter.data.firstOrNull { it.checked } == null) {
            binding.tvConfirm.isEnabled = false
            binding.tvConfirm.setTextColor(Color.parseColor(StringLookup.lookupText("")))
        } else {
            binding.tvConfirm.isEnabled = true
            binding.tvConfirm.setTextColor(Color.parseColor(StringLookup.lookupText("")))
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_game_intention
    }

    // onConfirm receives the PictureInfo of every checked item in list order; onCancel is called
    // from the cancel button.
    interface GameIntentionCallback {
        fun onConfirm(items: List<PictureInfo>)

        fun onCancel()
    }

    companion object {
        /**
         * Weak so the static field does not keep the popup and its Context alive; null while no
         * popup is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True from show() until dismiss() clears the reference.
         */
        fun isShowing() = weakDialog != null

        fun show(context: Context, likeGameClassifyBean: ClassifyListRequest, callback: GameIntentionCallback) {
            // Only one popup is tracked at a time: a previous one is closed before the new one
            // replaces the reference.
            if (weakDialog != null) {
                dismiss()
            }
            // No dimmed background, outside taps do not close it, and it slides in from the
            // bottom; show() returns the popup view that is stored.
            weakDialog = WeakReference(
                XPopup.Builder(context)
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(GameIntentionDialog(context, likeGameClassifyBean, callback))
                    .show()
            )
        }
    }
}
