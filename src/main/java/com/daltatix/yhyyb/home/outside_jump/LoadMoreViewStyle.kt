package com.daltatix.yhyyb.home.outside_jump

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.module.BaseLoadMoreModule

/** BRVAH 3 has one load-more view: every style gets the library's [SimpleLoadMoreView]. */
@Suppress("UNUSED_PARAMETER")
fun BaseLoadMoreModule.setLoadMoreViewStyle(style: Int) {
    loadMoreView = SimpleLoadMoreView()
}
