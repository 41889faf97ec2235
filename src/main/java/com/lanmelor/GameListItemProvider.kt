package com.lanmelor

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListBeginTimeBinding

class GameListItemProvider : BaseItemProvider2() {
    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        val timed = (if (item.type == getItemType() && item is TimedRecord) item else null) ?: return
        val binding = ItemOutsideJumpGameListBeginTimeBinding.bind(helper.itemView)
        binding.tvBeginTime.text = timed.beginTime
    }

    override fun getItemType(): Int = 5

    override fun getLayoutId(): Int = com.sollenia.lxjihe.R.layout.em
}
