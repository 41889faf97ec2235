/*
 * Custom ConstraintLayout row that inflates item_search_hot into itself and shows one hot-search
 * keyword with an optional tag image. Assigning bean pushes the keyword into the text view and
 * loads the tag image only for a non-empty tagUrl; the binding is created in init, before any
 * assignment.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.ItemSearchHotBinding

class ItemSearchHotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var bean: GameV2SearchInfoBean.HotKeyword? = null

        set(value) {
            // A null value skips the view update, so whatever keyword and tag were shown before
            // stay on screen.
            value?.apply {
                binding.tvHistory.text = keyword
                if (tagUrl.isNotEmpty()) {
                    binding.ivTag.loadImage(tagUrl)
                }
            }
            field = value
        }

    private val binding: ItemSearchHotBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_hot, this)
        binding = ItemSearchHotBinding.bind(this)
    }
}
