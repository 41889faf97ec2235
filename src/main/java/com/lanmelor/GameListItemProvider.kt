/*
 * Fills rows of view type 5, writing a timed record's begin time into the row's text view.
 */
package com.lanmelor

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListBeginTimeBinding

class GameListItemProvider : BaseItemProvider2() {
    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        // Items of another type, or items that are not TimedRecord, are left unchanged.
        val timed = (if (item.type == itemViewType && item is TimedRecord) item else null) ?: return
        val binding = ItemOutsideJumpGameListBeginTimeBinding.bind(helper.itemView)
        binding.tvBeginTime.text = timed.beginTimeStr
    }

    override val itemViewType: Int get() = 5

    override val layoutId: Int get() = com.sollenia.lxjihe.R.layout.em
}
