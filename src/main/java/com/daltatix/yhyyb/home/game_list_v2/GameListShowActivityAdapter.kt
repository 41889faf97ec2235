/*
 * Supplies banner pages that each show one image loaded from the item's picUrl. The banner library
 * calls onCreateHolder to inflate item_game_list_show_activity_banner and wrap it in a ViewHolder
 * that binds the view once. It then calls onBindView for each position to load the image into that
 * holder.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmelor.BannerItem2
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListShowActivityBannerBinding
import com.youth.banner.adapter.BannerAdapter

class GameListShowActivityAdapter(data : MutableList<BannerItem2>) : BannerAdapter<BannerItem2, GameListShowActivityAdapter.ViewHolder>(data) {
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        /**
         * Bound once at construction, so onBindView reaches ivBanner without finding views again.
         */
        val binding:ItemGameListShowActivityBannerBinding

        init {
            binding = ItemGameListShowActivityBannerBinding.bind(itemView)
        }
    }

    override fun onBindView(holder: ViewHolder?, data: BannerItem2?, position: Int, size: Int) {
        // A null holder or item leaves the page showing whatever image it was last bound with.
        if (holder == null) {return}
        if (data == null) {return}
        holder.binding.ivBanner.let {
            it.loadImage(data.picUrl)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_list_show_activity_banner, parent, false)
        return ViewHolder(view)
    }
}
