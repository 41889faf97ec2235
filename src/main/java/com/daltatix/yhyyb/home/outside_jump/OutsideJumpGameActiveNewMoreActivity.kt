/*
 * Shows a paged list of game activity entries with pull-to-refresh, load-more and an empty-state
 * retry. initView wires the adapter, its two item providers and the listeners, and observes the
 * view model's LiveData; initData then triggers the first load. Every request goes through
 * fetchData to the view model. Each emitted page either replaces the list, when it is the first
 * page, or is appended to it. Load-more is then marked complete or ended according to hasMore.
 * Tapping an item opens a page for its content's periodId.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.BaseImgItem
import com.lanmelor.EventLogger
import com.lanmelor.GameListItemProvider
import com.lanmelor.GameRankProvider
import com.lanmelor.StringLookup
import com.lanmelor.TimedRecord
import com.lanmelor.TypedContentItem
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpActiveNewMoreBinding
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 活动页面
 */
class OutsideJumpGameActiveNewMoreActivity :
    AbstractActivity<PageOutsideJumpActiveNewMoreBinding>() {

    private val outsideJumpGameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    private val activeNewMoreVM by lazy {
        ViewModelProvider(this)[OutsideJumpGameActiveNewMoreVM::class.java]
    }

    private fun fetchData(isRefresh: Boolean) {
        // A refresh starts from an empty cursor. Loading more searches the list from the end for
        // the last type-5 item and uses its beginTimeStr as the next sort value. For example,
        // items of types 5, 3, 5 (the last with beginTimeStr B) give cursor B. If there is no
        // type-5 item, or it is not a TimedRecord, the cursor is empty.
        val lastSortValue: String = if (isRefresh) {
            ""
        } else {
            outsideJumpGameListAdapter.data.asReversed().find { it.type == 5 }?.let { it as? TimedRecord }?.beginTimeStr ?: ""
        }
        activeNewMoreVM.requestList(isRefresh, lastSortValue)
    }

    private fun refreshData() {
        // Shows the loading state before the request; the observer replaces it with the list or
        // the empty state when the first page arrives.
        binding.statusLayout.showLoading()
        fetchData(true)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): PageOutsideJumpActiveNewMoreBinding {
        return PageOutsideJumpActiveNewMoreBinding.inflate(inflater, parent, false)
    }

    override fun initView() {
        binding.rvGame.layoutManager = LinearLayoutManager(this)
        binding.rvGame.adapter = outsideJumpGameListAdapter

        binding.swipeRefreshLayout.setRefreshHeader(MaterialHeader(this))
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        // 初始化列表。
        outsideJumpGameListAdapter.addItemProvider(GameListItemProvider())
        outsideJumpGameListAdapter.addItemProvider(GameRankProvider())
        // Load-more fires when the list is scrolled to within 2 items of its end, and it calls
        // fetchData(false).
        outsideJumpGameListAdapter.loadMoreModule.preLoadNumber = 2
        outsideJumpGameListAdapter.loadMoreModule.setOnLoadMoreListener {
            // 请求数据。
            fetchData(false)
        }
        outsideJumpGameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemClickListener
            // Only an item that is both a BaseImgItem and a TypedContentItem with non-null content
            // opens a page; any other item does nothing.
            val item = adapter.data[position] as? BaseImgItem ?: return@setOnItemClickListener
            val product = (item as? TypedContentItem)?.content ?: return@setOnItemClickListener
            WanUtil.openPageWithLongAndString(this, StringLookup.decode(""), product.periodId, "")
        }

        activeNewMoreVM.outsideJumpGameListLiveData.observe(this) { list ->
            if (list.isFirst) {
                binding.swipeRefreshLayout.finishRefresh()
                outsideJumpGameListAdapter.setNewInstance(list.items.toMutableList())
                if (list.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                outsideJumpGameListAdapter.addData(list.items)
            }
            // hasMore decides whether load-more stays available or switches to its end state.
            if (list.hasMore) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            } else {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs one event each time the activity is created, including re-creation.
        EventLogger.EventBuilder(StringLookup.decode(""))
            .putString(StringLookup.decode(""), StringLookup.decode(""))
            .send()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        refreshData()
    }

    companion object {
        /**
         * Starts the activity with no extras; all content comes from the view model request.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, OutsideJumpGameActiveNewMoreActivity::class.java))
        }
    }
}
