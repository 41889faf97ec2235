package com.daltatix.yhyyb.home.outside_jump

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lanmelor.LoadMoreProvider
import com.lanmelor.LoadMoreUtils
import com.lanmelor.MultiItemEntity

class OutsideJumpGameListAdapter : BaseProviderMultiAdapter<MultiItemEntity>(),LoadMoreProvider{

    override fun addLoadMoreModule(adapter: BaseQuickAdapter<*, *>): LoadMoreUtils {
        return super<LoadMoreProvider>.addLoadMoreModule(adapter)
    }

    override fun getItemType(data: List<MultiItemEntity>, position: Int): Int {
        return data[position].type
    }

}
