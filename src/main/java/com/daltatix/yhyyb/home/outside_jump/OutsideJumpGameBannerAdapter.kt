/*
 * Binds winner entries into banner pages, each showing a round avatar and one line of styled text.
 * onCreateHolder inflates the item layout, and the ViewHolder binds it once. onBindView then loads
 * the avatar through GlideImageLoader and builds the text with SpanUtils, colouring the nickname,
 * the product phrase and the amount separately. The text fragments and colour strings come from
 * StringLookup.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.lanmelor.GlideImageLoader
import com.lanmelor.StringLookup
import com.lanmelor.WinnerInfo
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpBannerBinding
import com.youth.banner.adapter.BannerAdapter

class OutsideJumpGameBannerAdapter(data: List<WinnerInfo>) :
    BannerAdapter<WinnerInfo, OutsideJumpGameBannerAdapter.ViewHolder>(data) {
    override fun onBindView(
        holder: ViewHolder?,
        item: WinnerInfo?,
        position: Int,
        pageSize: Int
    ) {
        holder?.apply {
            // This return leaves onBindView itself, so a null item leaves the recycled view
            // showing its previous content.
            if (item == null) return
            GlideImageLoader.loadImage(
                binding.ivIcon,
                item.headPortrait,
                null,
                0,
                R.drawable.bg_f4f4f4_circle
            )

            // Long nicknames are cut to four characters plus a suffix
            val nick =
                if (item.nickName.length > 3) {
                    // For a six-character name this keeps the first four characters and appends
                    // the looked-up suffix.
                    item.nickName.substring(0, 4) + StringLookup.lookupText("")
                } else item.nickName
            // Each setForegroundColor applies to the segment appended just before it;
            // Color.parseColor throws IllegalArgumentException if a looked-up string is not a
            // valid colour.
            SpanUtils.with(binding.tvInfo)
                .append(nick)
                .setForegroundColor(Color.parseColor(
                    StringLookup.lookupText("")
                ))
                .append(
                    StringLookup.lookupText("")
                            + item.productName + StringLookup.lookupText("")
                )
                .setForegroundColor(Color.parseColor(
                    StringLookup.lookupText("")
                ))
                .append("${item.amount}")
                .setForegroundColor(Color.parseColor(
                    StringLookup.lookupText("")
                ))
                .create()
        }

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_outside_jump_banner,
                parent,
                false
            )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binding once per holder avoids repeating the view lookups on every bind.
         */
        val binding = ItemOutsideJumpBannerBinding.bind(itemView)
    }
}
