/*
 * Shows history keywords as item views inside a flow layout, with an edit mode that switches the
 * header controls and every item. Clicks and delete-all requests go to Listener and are not
 * handled here, so the owner must call refreshHistoryItem again after changing the data. editMode
 * is stored so that items rebuilt later start in the current mode.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameSearchHistoryBinding

/**
 *  描述: 搜索历史view
 */
class GameSearchHistoryView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	private val binding: LayoutGameSearchHistoryBinding

	var listener: Listener? = null

	private var editMode = false

	init {
		LayoutInflater.from(context).inflate(R.layout.layout_game_search_history, this)

		binding = LayoutGameSearchHistoryBinding.bind(this)

		binding.ivSwitchEdit.setOnClickListener {
			switchEditMode(true)
		}

		binding.tvEditFinish.setOnClickListener {
			switchEditMode(false)
		}

		// Only notifies the listener; no confirmation is shown here.
		binding.tvEditDeleteAll.setOnClickListener {
			listener?.onDeleteAll()
		}
	}

	/**
	 * Removes every existing item and then adds one per string, so an empty list leaves the layout
	 * blank. The index passed to the listener is the item's position in this list.
	 */
	fun refreshHistoryItem(result: List<String>) {
		binding.flowLayout.removeAllViews()

		for ((index, item) in result.withIndex()) {
			val historyView = ItemSearchHistoryView(context)
			historyView.text = item
			historyView.switchEditMode(editMode)
			ClickUtils.applySingleDebouncing(historyView) {
                // Reads the item's own mode at click time, so toggling edit mode after the rebuild
                // still changes what a tap does.
                if (historyView.editMode) {
                    listener?.onItemDelete(index, item)
                } else {
					listener?.onItemClick(index, item)
				}
            }
			binding.flowLayout.addView(historyView)
		}
	}

	/**
	 * Also updates editMode so that later rebuilds match, and pushes the mode only to children
	 * that are ItemSearchHistoryView.
	 */
	fun switchEditMode(isEdit: Boolean) {
		editMode = isEdit
		binding.ivSwitchEdit.visibility = if (isEdit) View.GONE else View.VISIBLE
		binding.clEdit.visibility = if (isEdit) View.VISIBLE else View.GONE
		for (index in 0 until binding.flowLayout.childCount) {
			val childAt = binding.flowLayout.getChildAt(index)
			if (childAt is ItemSearchHistoryView) {
				childAt.switchEditMode(isEdit)
			}
		}
	}

	interface Listener {
		fun onDeleteAll()

		fun onItemDelete(index: Int, text: String)

		fun onItemClick(index: Int, text: String)
	}
}
