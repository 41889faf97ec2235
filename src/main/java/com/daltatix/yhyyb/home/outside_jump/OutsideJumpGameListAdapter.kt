/*
 * Multi-type list adapter with load-more support, where each item's type field picks the provider
 * that draws it.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.lanmelor.BaseImgItem

class OutsideJumpGameListAdapter : BaseProviderMultiAdapter<BaseImgItem>(),LoadMoreModule{

    /**
     * The explicit super<LoadMoreModule> call selects the interface's default implementation.
     */
    override fun addLoadMoreModule(adapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return super<LoadMoreModule>.addLoadMoreModule(adapter)
    }

    /**
     * The type is read straight from the item, so each type value must match a provider added to
     * this adapter.
     */
    override fun getItemType(data: List<BaseImgItem>, position: Int): Int {
        return data[position].type
    }

}
