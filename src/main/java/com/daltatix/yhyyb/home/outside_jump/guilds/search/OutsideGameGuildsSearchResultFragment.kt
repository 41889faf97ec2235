/*
 * Shows guild search results kept in the view model taken from the activity's ViewModelProvider.
 * The view model's loading LiveData switches the status layout to loading. The result LiveData
 * replaces the adapter's list and shows either the empty state or the last child. Tapping a row
 * opens a task page for that guild's id. initData is empty, so content arrives only through the
 * observers.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.lanmelor.GuildInfo
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 搜索-结果
 */
class OutsideGameGuildsSearchResultFragment :
    AbstractFragment<PageOutsideGameGuildsSearchResultBinding>() {

    private val searchViewModel: OutsideGameGuildsSearchViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideGameGuildsSearchViewModel::class.java]
    }

    private val searchResultAdapter by lazy { OutsideJumpGameGuildsSearchListAdapter() }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameGuildsSearchResultBinding {
        return PageOutsideGameGuildsSearchResultBinding.inflate(
            inflater,
            container,
            false
        )
    }

    override fun initData() {
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        // getOrNull plus a safe cast means an out-of-range position or a non-GuildInfo item
        // ignores the click.
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val item =
                adapter.data.getOrNull(position) as? GuildInfo ?: return@setOnItemClickListener
            context?.let { ctx ->
                WanUtil.openTaskPage(ctx, StringDecoder.decode(""), item.id)
            }
        }

        searchViewModel.getGameSearchResultLiveData().observe(this) {
            // The adapter gets a new ArrayList holding the results, not the list emitted by the
            // LiveData.
            searchResultAdapter.setNewInstance(ArrayList<GuildInfo>().apply {
                addAll(it)
            })
            if (it.isEmpty()) {
                binding.statusLayout.showEmpty()
            } else {
                binding.statusLayout.showLastChild()
            }
        }

        // Every emission shows the loading state, whatever the emitted value is.
        searchViewModel.getGameSearchLoadingLiveData().observe(this) {
            binding.statusLayout.showLoading()
        }
    }
}
