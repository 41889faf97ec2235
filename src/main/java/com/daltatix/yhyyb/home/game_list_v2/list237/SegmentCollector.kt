/*
 * Collects list segments from GameListV2ViewModel into the fragment's gameListV2Adapter. Each
 * segment either replaces or extends the items, then sets the load-more state from hasMore.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把首页游戏列表的分段数据交给列表：第一页替换，之后追加，并结束加载更多
 */
class SegmentCollector(private val fragment: GameList237Fragment) : FlowCollector<GameListV2ViewModel.Segment> {

    override suspend fun emit(value: GameListV2ViewModel.Segment) {
        val adapter = fragment.gameListV2Adapter
        if (value.isRefresh) {
            adapter.setList(value.items)
        } else {
            adapter.addData(value.items)
        }
        if (value.hasMore) {
            // loadMoreComplete keeps load-more ready for the next page, while loadMoreEnd marks
            // the list as finished.
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }
}
