/*
 * Binds a today-games row: a begin-time label and up to four game slots, each with a name and an
 * icon. Only items whose type is 4 and that are TypedPayload2 are bound; any other item returns
 * early and leaves the views untouched. Products beyond the fourth are ignored, and slots with no
 * product are hidden.
 */
package com.lanmelor

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListTodayNewBinding

class TodayGameProvider : BaseItemProvider2() {

    override val itemViewType: Int
        get() = 4
    override val layoutId: Int
        get() = R.layout.ep

    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        var typedItem: TypedPayload2? = null
        if (item.type == itemViewType && item is TypedPayload2) typedItem = item
        val payloadItem = typedItem ?: return

        val binding = ItemOutsideJumpGameListTodayNewBinding.bind(helper.itemView)

        // The payload's begin time is shown only when it equals one of two looked-up texts; any
        // other value is replaced by a third looked-up text.
        val timeStr = payloadItem.payload.beginTimeStr.takeIf { it == TextLookup.lookupText("") || it == TextLookup.lookupText("") } ?: TextLookup.lookupText("")
        binding.tvTime.text = timeStr

        payloadItem.payload.productList.forEachIndexed { index, product ->
            val name = product.productName
            val icon = product.iconUrl
            when (index) {
                0 -> { binding.tvGame1.text = name; binding.ivGame1.loadImage(icon); binding.ivGame1.visibility = View.VISIBLE; binding.tvGame1.visibility = View.VISIBLE }
                1 -> { binding.tvGame2.text = name; binding.ivGame2.loadImage(icon); binding.ivGame2.visibility = View.VISIBLE; binding.tvGame2.visibility = View.VISIBLE }
                2 -> { binding.tvGame3.text = name; binding.ivGame3.loadImage(icon); binding.ivGame3.visibility = View.VISIBLE; binding.tvGame3.visibility = View.VISIBLE }
                3 -> { binding.tvGame4.text = name; binding.ivGame4.loadImage(icon); binding.ivGame4.visibility = View.VISIBLE; binding.tvGame4.visibility = View.VISIBLE }
            }
        }

        // Hide the slots that have no game
        for (index in payloadItem.payload.productList.size until 4) {
            // Hiding is needed because row views are reused and may still show a game from an
            // earlier item. For example, two products hide slots 3 and 4, while four or more
            // products leave the range empty.
            when (index) {
                0 -> { binding.ivGame1.visibility = View.GONE; binding.tvGame1.visibility = View.GONE }
                1 -> { binding.ivGame2.visibility = View.GONE; binding.tvGame2.visibility = View.GONE }
                2 -> { binding.ivGame3.visibility = View.GONE; binding.tvGame3.visibility = View.GONE }
                3 -> { binding.ivGame4.visibility = View.GONE; binding.tvGame4.visibility = View.GONE }
            }
        }
    }
}
