/*
 * A search history chip that inflates its layout into itself and binds to it. Setting text updates
 * both the label and lastText. switchEditMode records the edit state and shows the delete icon
 * only while editing.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemSearchHistoryBinding

class ItemSearchHistoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ItemSearchHistoryBinding

    private var _editMode = false

    private var lastText: String = ""

    val editMode: Boolean
        get() = _editMode

    var text: String
        get() = binding.tvHistory.text.toString()
        set(value) {
            binding.tvHistory.text = value
            lastText = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_history, this)
        binding = ItemSearchHistoryBinding.bind(this)
    }

    /**
     * The delete icon becomes GONE, not INVISIBLE, outside edit mode, so it takes up no layout
     * space there.
     */
    fun switchEditMode(isEdit: Boolean) {
        this._editMode = isEdit
        if (isEdit) {
            binding.ivDelete.visibility = View.VISIBLE
        } else {
            binding.ivDelete.visibility = View.GONE
        }
    }

}
