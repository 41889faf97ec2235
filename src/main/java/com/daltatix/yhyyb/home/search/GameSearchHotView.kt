/*
 * Shows hot search keywords as child views in a flow layout and forwards taps to a listener.
 * refreshHotItem rebuilds every child, gives each its keyword bean, and adds a debounced click
 * that reports the item's index and keyword.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.LayoutGameSearchHotBinding

class GameSearchHotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutGameSearchHotBinding =
        LayoutGameSearchHotBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_game_search_hot, this)
        )

    /**
     * This is read when a click fires, not when items are built, so it can be set before or after
     * refreshHotItem; while null, clicks do nothing.
     */
    public var listener: OnKeywordClickListener? = null

    fun refreshHotItem(items: List<GameV2SearchInfoBean.HotKeyword>) {
        // Clearing first stops repeated refreshes from stacking old chips; an empty list leaves
        // the layout empty.
        binding.flowLayout.removeAllViews()
        items.forEachIndexed { index, bean ->
            val itemView = ItemSearchHotView(context)
            itemView.bean = bean
            ClickUtils.applySingleDebouncing(itemView) {
                listener?.onKeywordClick(index, bean.keyword)
            }
            binding.flowLayout.addView(itemView)
        }
    }

    public interface OnKeywordClickListener {
        fun onKeywordClick(position: Int, keyword: String)
    }
}
