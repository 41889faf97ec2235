/*
 * Binds recommended guild rows for a load-more list, showing icon, name, member count against
 * capacity, owner nickname and description. Each item's selected flag decides whether its
 * description is fully expanded or clipped to one line. expandDescription and closeDescription
 * flip that flag and call notifyItemChanged, so convert rebinds the row. The expand toggle is
 * wired only when the measured description is wide enough to need it. Tapping the whole row opens
 * a task page for the guild id.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.lanmelor.ResourceUtils
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.StringLookup
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemListRecommendGuildBinding
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 游戏外跳转-游戏-公会-推荐公会
 */
class OutsideGameGuildsRecommendAdapter : BaseQuickAdapter<OutsideGameGuildsSearchViewModel.GuildRecommendItem,BaseViewHolder>(R.layout.item_list_recommend_guild),LoadMoreModule {

    /**
     * Marks the item as expanded. getOrNull turns an out-of-range position into a no-op, and
     * notifyItemChanged makes convert redraw the row.
     */
    private  fun  expandDescription(position:Int){
        data.getOrNull(position)?.run {
            selected = true
            notifyItemChanged(position)

        }
    }

    /**
     * Clears the flag so that the rebind clips the description back to one line.
     */
    private  fun  closeDescription(position:Int){
        data.getOrNull(position)?.run {
            selected = false
            notifyItemChanged(position)

        }
    }

    override fun convert(holder: BaseViewHolder, item: OutsideGameGuildsSearchViewModel.GuildRecommendItem) {
        val binding = ItemListRecommendGuildBinding.bind(holder.itemView)
        binding.run {
            ivGuildIcon.loadImage(item.guild.headPortrait)
            tvGuildsName.setText(item.guild.name)
            tvGuildsNum.setText("${StringLookup.lookupText("")}${item.guild.userCount}/${item.guild.maxUserCount}")
            tvGuildsPresident.setText(StringLookup.lookupText("") + item.guild.ownerUserNickname)
            tvGuildsIntroduction.setText(item.guild.description)
            // Expanded rows show every line and turn the arrow 180 degrees. The else branch resets
            // both, which a recycled view from an expanded row needs.
            if (item.selected){
                tvGuildsIntroduction.maxLines = Int.MAX_VALUE
                ivArrow.rotation = 180f

            }else{
                tvGuildsIntroduction.maxLines = 1
                ivArrow.rotation = 0f
            }
            val maxWidth = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_289).toFloat()
            var totalWidth = 0F
            try {
                // Measures the description as one unwrapped line. If measuring throws, totalWidth
                // stays 0 and the row is treated as short, with no arrow.
                totalWidth = tvGuildsIntroduction.getPaint().measureText(item.guild.description)
            } catch (e: Exception) {
            }
            // If the dimension resolves to 289 px, a description measuring 300 px shows the arrow
            // and becomes tappable, while one measuring 200 px keeps the arrow hidden.
            if (totalWidth >= maxWidth) {
                ivArrow.visibility = View.VISIBLE

                clGuildsIntroduction.setOnClickListener {
                    if (item.selected) {
                        // layoutPosition is read at tap time rather than captured at bind time, so
                        // the toggle acts on the row's current position.
                        closeDescription(holder.layoutPosition)
                    } else {
                        expandDescription(holder.layoutPosition)
                    }
                }
            } else {
                ivArrow.visibility = View.GONE
                // The empty listener replaces any toggle left on a recycled view.
                clGuildsIntroduction.setOnClickListener { }
            }

            // Debounced, so rapid taps open the task page only once.
            ClickUtils.applySingleDebouncing(root){
                WanUtil.openTaskPage(holder.itemView.context, StringLookup.lookupText(""), item.guild.id)
            }
        }
    }

}
