/*
 * Supplies the pages of a youth banner. onCreateHolder inflates one banner item layout per page
 * and wraps it in a ViewHolder, and onBindView loads each BannerItem's picture into that page's
 * image view.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmelor.BannerItem
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpShowActivityBannerBinding
import com.youth.banner.adapter.BannerAdapter

class OutsideGameShowActivityAdapter(
    data: List<BannerItem>
) : BannerAdapter<BannerItem, OutsideGameShowActivityAdapter.ViewHolder>(data) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The binding is created once per holder, so rebinding reuses the same views.
         */
        val binding = ItemOutsideJumpShowActivityBannerBinding.bind(itemView)

    }

    override fun onBindView(holder: ViewHolder?, data: BannerItem?, position: Int, size: Int) {
        // The banner library passes a nullable holder and nullable data. If either is missing,
        // nothing is bound and a recycled view keeps its previous image.
        if(holder == null){
            return
        }
        if(data == null){
            return
        }
        holder.binding.apply {
            ivBanner.loadImage(data.pictureUrl)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_outside_jump_show_activity_banner, parent, false)
        return ViewHolder(itemView)
    }
}
