/*
 * Binds the ranked recommendation list: each row gets an icon, a name and a 1-based rank number,
 * with the top three ranks drawn bold in one colour and the rest drawn normal in another.
 */
package com.daltatix.yhyyb.home.search

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameSearchRecommendBinding

class GameSearchRecommendAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_search_recommend) {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        val binding = ItemGameSearchRecommendBinding.bind(holder.itemView)

        binding.ivGameIcon.loadImage(item.displayIconUrl,
            placeholder = R.drawable.bg_f4f4f4_c8)

        binding.tvGameName.text = item.productName

        // layoutPosition is zero-based, so the first row shows 1; index 2 shows 3 and is
        // highlighted, while index 3 shows 4 and is not.
        val position = holder.layoutPosition + 1
        binding.tvNum.text = "$position"
        // The first three positions are highlighted
        if (position in 1..3) {
            binding.tvNum.setTextColor(Color.parseColor(StringDecoder.lookupText("")))
            binding.tvNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            // Colour and typeface are reset because holders are recycled; a reused top-three
            // holder would otherwise stay bold.
            binding.tvNum.setTextColor(Color.parseColor(StringDecoder.lookupText("")))
            binding.tvNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

    }

}
