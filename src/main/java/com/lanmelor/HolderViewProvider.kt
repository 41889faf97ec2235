/*
 * Supplies the item layout and its four child views, each found by a fixed resource id, to the
 * base holder provider.
 */
package com.lanmelor

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R

class HolderViewProvider : BaseHolderViewProvider() {
    override fun getFirstView(holder: BaseViewHolder): View = holder.getView(R.id.a21)

    override fun getSecondView(holder: BaseViewHolder): View = holder.getView(R.id.a22)

    override fun getThirdView(holder: BaseViewHolder): View = holder.getView(R.id.a23)

    override fun getFourthView(holder: BaseViewHolder): View = holder.getView(R.id.a24)

    /**
     * Inflation goes through ViewInflater with the parent, and the getters above read four ids
     * from the resulting view.
     */
    override fun createItemView(parent: ViewGroup): View = ViewInflater.inflate(parent, R.layout.fr)
}
