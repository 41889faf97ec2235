/*
 * Binds one DirectoryListing per row: the game's name and id, its index URL, its folder, and a
 * nested list of its files shown by OfflinePackageFileItemAdapter.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.DirectoryListing
import com.lanmelor.DirectoryListing.FileEntry
import com.lanmelor.StringLookup.lookupText
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflinePackageBinding

class OfflinePackageAdapter:BaseQuickAdapter<DirectoryListing, BaseViewHolder>(R.layout.wan_game_business_item_game_offline_package) {
    override fun convert(holder: BaseViewHolder, item: DirectoryListing) {
        WanGameBusinessItemGameOfflinePackageBinding.bind(holder.itemView).let { binding ->
            with(binding) {
                tvGameIdName.text=
                    item.root.gameAppName+
                        lookupText("")+
                        item.root.gameAppId
                tvLastIndex.text=item.root.indexUrl
                tvGameFolder.text=item.root.gameAppId+""+item.root.thisVersionFolderName
                // A new layout manager and a new nested adapter are created on every bind, so a
                // recycled row never keeps the file list of the item it showed before.
                rvGameFileList.layoutManager=LinearLayoutManager(holder.itemView.context)
                val adapter = OfflinePackageFileItemAdapter()
                rvGameFileList.adapter=adapter
                // The entries are copied into a new ArrayList because setNewInstance keeps the
                // list it receives as its data.
                adapter.setNewInstance(ArrayList<FileEntry>().apply {
                    addAll(item.entries)
                })

            }
        }
    }
}
