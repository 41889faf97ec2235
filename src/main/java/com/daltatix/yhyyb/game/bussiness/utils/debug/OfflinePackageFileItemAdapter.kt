/*
 * Shows each FileEntry of a package as a row with its name, a readable size from formatFileSize
 * and, for directories only, its child count.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.DirectoryListing.FileEntry
import com.lanmelor.StringLookup.lookupText
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflineFileBinding
import java.util.Locale

class OfflinePackageFileItemAdapter:
    BaseQuickAdapter<FileEntry, BaseViewHolder>(R.layout.wan_game_business_item_game_offline_file) {
    private fun formatFileSize(size: Long): String {
        val units = arrayOf(lookupText("") ,lookupText("") ,lookupText("") ,lookupText("") ,lookupText(""))
        var unitIndex = 0
        var filesize = size.toDouble()

        // The loop divides by 1000, not 1024, and stops at the last unit. For example, 2,500,000
        // bytes divides twice to 2.5 with unitIndex 2, and any size still 1000 or more after four
        // divisions stays on the last unit.
        while (filesize >= 1000 && unitIndex < units.size - 1) {
            filesize /= 1000
            unitIndex++
        }

        return String.format(Locale.getDefault(), lookupText("") , filesize, units[unitIndex])
    }
    override fun convert(holder: BaseViewHolder, item: FileEntry) {
        WanGameBusinessItemGameOfflineFileBinding.bind(holder.itemView).let { binding ->
            with(binding) {
                tvFlieName.text=item.name
                tvFileSize.text=formatFileSize(item.fileSize)
                // The count is hidden with GONE for plain files, so a recycled directory row does
                // not leave its count showing.
                if (item.isDir){
                    tvFileChildCount.visibility= View.VISIBLE
                    tvFileChildCount.text=lookupText("")+item.childCount
                }else{
                    tvFileChildCount.visibility= View.GONE
                }
            }
        }
    }

}
