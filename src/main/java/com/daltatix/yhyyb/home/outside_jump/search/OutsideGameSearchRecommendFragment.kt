/*
 * Shows the recommend page of the search screen: a four-column grid of hot-search products and a
 * search history list, both fed from the OutsideGameSearchViewModel shared with the host activity.
 * During setup it asks the ViewModel to load history and search info, and it redraws whenever the
 * matching LiveData emits. A product tap opens a product page and logs an event. History taps,
 * deletes and clear-all are forwarded to the ViewModel.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractFragment
import com.lanmelor.EventLogger
import com.lanmelor.ProductInfo
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameSearchRecommendFragment : AbstractFragment<PageOutsideGameSearchRecommendBinding>() {
    private val searchViewModel: OutsideGameSearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideGameSearchViewModel::class.java)
    }
    private val hotSearchAdapter: OutsideGameHotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }

    override fun initView() {
        binding.rvGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvGameList.adapter = hotSearchAdapter
        binding.rvGameList.isNestedScrollingEnabled = true

        // getOrNull and the safe cast drop taps whose position no longer maps to a ProductInfo,
        // instead of throwing.
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val product =
                adapter.data.getOrNull(position) as? ProductInfo ?: return@setOnItemClickListener

            // Navigation is skipped when the fragment has no context, but the event below is still
            // sent.
            context?.run {
                WanUtil.openPageWithLongAndString(
                    this,
                    StringLookup.lookupText(""),
                    product.periodId,
                    "",
                )
            }

            EventLogger.EventBuilder(StringLookup.lookupText("")).apply {
                putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                putString(StringLookup.lookupText(""), product.prdId)
                putString(StringLookup.lookupText(""), product.productName)
                putInt(StringLookup.lookupText(""), product.periodNum)
                putLong(StringLookup.lookupText(""), product.iconPictureId)
                putString(StringLookup.lookupText(""), product.iconPictureName)
            }.send()
        }

        binding.searchHistoryView.listener = (object : GameSearchHistoryView.Listener {
            override fun onItemClick(position: Int, keyword: String) {
                searchViewModel.historySearch(keyword)
            }

            override fun onItemDelete(position: Int, keyword: String) {
                searchViewModel.deleteHistory(keyword)
            }

            override fun onDeleteAll() {
                // Clearing all history runs only after the user confirms in the dialog.
                GameSearchAllDeleteDialog.show(requireContext(), object : GameSearchAllDeleteDialog.ConfirmCallback {
                    override fun onConfirm() {
                        searchViewModel.deleteAllHistory()
                    }
                })
            }
        })

        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            when {
                it.isNotEmpty() -> {
                    binding.searchHistoryView.visibility = View.VISIBLE
                }
                else -> {
                    binding.searchHistoryView.visibility = View.GONE
                    // Edit mode is turned off when no history remains.
                    binding.searchHistoryView.switchEditMode(false)
                }
            }
            // The history view is refreshed even while hidden, so it also receives an empty list.
            binding.searchHistoryView.refreshHistoryItem(it)
        }

        searchViewModel.gameSearchInfoLiveData.observe(this) { searchData ->
            val dataList = arrayListOf<ProductInfo>()
            dataList.addAll(searchData.productList)
            hotSearchAdapter.setNewInstance(dataList)
        }

        // Both loads start here, after the observers above are registered.
        searchViewModel.refreshHistory()
        searchViewModel.requestSearchInfo()
    }

    override fun initData() {

    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameSearchRecommendBinding =
        PageOutsideGameSearchRecommendBinding.inflate(inflater, container, false)
}
