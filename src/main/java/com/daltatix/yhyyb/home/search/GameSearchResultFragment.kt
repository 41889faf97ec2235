/*
 * Shows the paged game search results in a list and drives paging from the search view model.
 * Scrolling to the end asks the view model for the next page. Each posted result either replaces
 * the list (first page) or appends to it, and its hasMore flag sets the load-more footer. Tapping
 * a game reports it to GameSdkHelper and sends a debug event.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.DebugLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.GameItem3
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.databinding.PageGameSearchResultBinding

class GameSearchResultFragment : AbstractFragment<PageGameSearchResultBinding>() {

    /**
     * Scoped to the host activity, so any other part of that activity that gets
     * GameSearchViewModel the same way shares this search state.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GameSearchViewModel::class.java)
    }

    private val adapter by lazy { GameSearchResultAdapter() }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchResultBinding {
        return PageGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter

        // continueSearch requests whatever page number the view model kept from the last
        // successful response.
        adapter.loadMoreModule.setOnLoadMoreListener {  //上拉加载下一页
            searchViewModel.continueSearch()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.getOrNull(position) as? GameItem3 ?: return@setOnItemClickListener
            GameSdkHelper.getInstance().onEvent(item.gameBean.prdId, item.gameBean.productName)

            DebugLogger.EventBuilder(StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), item.gameBean.prdId)
                .putString(StringLookup.lookupText(""), item.gameBean.productName)
                .send()
        }

        binding.statusLayout.setEmptyRetryListener {
            // Retrying from the empty state only shows a toast after 500 ms. It does not start a
            // new search.
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringLookup.lookupText(""))
            }, 500L)
        }

        searchViewModel.gameSearchResultLiveData.observe(this) { r ->
            if (r.firstPage) {
                adapter.setNewInstance(r.items.toMutableList())
                // On a failed request the view model also posts an empty first page, so the empty
                // view covers both no matches and no response.
                if (r.items.isEmpty()) {        //首次且空列表，显示无数据
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                adapter.addData(r.items)
            }

            // loadMoreComplete lets the load-more listener fire again, while loadMoreEnd stops
            // further calls for this result set.
            if (r.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }

        // Any posted value shows the loading view, whatever its content. The view model only posts
        // it when a first page starts.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }

    }
}
