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
                    item.rootNode.gameAppName+
                        lookupText("")+
                        item.rootNode.gameAppId
                tvLastIndex.text=item.rootNode.indexUrl
                tvGameFolder.text=item.rootNode.gameAppId+""+item.rootNode.thisVersionFolderName
                rvGameFileList.layoutManager=LinearLayoutManager(holder.itemView.context)
                val adapter = OfflinePackageFileItemAdapter()
                rvGameFileList.adapter=adapter
                adapter.setNewInstance(ArrayList<FileEntry>().apply {
                    addAll(item.entries)
                })

            }
        }
    }
}
