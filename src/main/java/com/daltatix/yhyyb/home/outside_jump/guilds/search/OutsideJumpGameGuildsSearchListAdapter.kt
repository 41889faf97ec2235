/*
 * Binds each GuildInfo row of the search result list. It loads the icon with a placeholder and
 * sets the name and description. It also shows the owner nickname and guild number, each prefixed
 * by a label text from StringLookup.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GuildInfo
import com.lanmelor.StringLookup
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsSearchResultListBinding

class OutsideJumpGameGuildsSearchListAdapter :
    BaseQuickAdapter<GuildInfo, BaseViewHolder>(R.layout.item_outside_game_guilds_search_result_list) {

    override fun convert(holder: BaseViewHolder, guild: GuildInfo) {
        // Binds to the holder's already-inflated view on every convert call rather than caching
        // the binding.
        val binding = ItemOutsideGameGuildsSearchResultListBinding.bind(holder.itemView)
        binding.apply {

            ivGuildsIcon.loadImage(guild.headPortrait, placeholder = R.drawable.bg_f4f4f4_c8)

            tvGuildsName.text = guild.name

            tvGameSubTitle.text = guild.description

            tvGuildsLeader.text = "${StringLookup.lookupText("")}${guild.ownerUserNickname}"

            tvGuildsId.text = "${StringLookup.lookupText("")}${guild.guildNo}"
        }
    }
}
