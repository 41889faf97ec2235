/*
 * Maps the load-more library's root, loading, complete, end and failed view calls onto
 * createItemView and four numbered getters, so a subclass supplies each state's view by position.
 */
package com.lanmelor

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list's load-more footer: its loading, complete, end and failed views, in that order. */
abstract class BaseHolderViewProvider : BaseLoadMoreView() {
    abstract fun getFirstView(holder: BaseViewHolder): View

    abstract fun getSecondView(holder: BaseViewHolder): View

    abstract fun getThirdView(holder: BaseViewHolder): View

    abstract fun getFourthView(holder: BaseViewHolder): View

    abstract fun createItemView(parent: ViewGroup): View

    override fun getRootView(parent: ViewGroup): View = createItemView(parent)

    /**
     * The order is fixed: the first getter is loading and the fourth is failed. Swapping two
     * getters shows the wrong view for that state.
     */
    override fun getLoadingView(holder: BaseViewHolder): View = getFirstView(holder)

    override fun getLoadComplete(holder: BaseViewHolder): View = getSecondView(holder)

    override fun getLoadEndView(holder: BaseViewHolder): View = getThirdView(holder)

    override fun getLoadFailView(holder: BaseViewHolder): View = getFourthView(holder)
}
