/*
 * Shows a lazily loaded pager page listing games for one classification, with pull-to-refresh,
 * load-more, a withdraw header and item exposure tracking. initView wires the list, the refresh
 * layout and the view-model observers, and initData adds the header once and requests the first
 * page. fetchData asks GameMoreOutsideJumpViewModel for a page, and the goodGameQuickBuckLiveData
 * observer either replaces or appends rows, then sets the load-more state. Row taps request
 * details that open in a dialog. The tvGo button launches an installed app or requests details
 * with needJump. isHomePage picks which value each analytics event reports as its source.
 */
package com.daltatix.yhyyb.home.classification

import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.AppLauncher
import com.lanmelor.EventLogger.EventBuilder
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreOutsideHeaderView
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreOutsideJumpAdapter
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreOutsideJumpViewModel
import com.daltatix.yhyyb.home.game_list_v2.more.OutsideJumpDetailDialog
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import android.view.LayoutInflater
import android.view.ViewGroup

class GameClassificationOutsideJumpFragment(private val isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameListV2MoreOutsideJumpBinding>() {
    /**
     * Set from outside the fragment. Its name goes into exposure logs and events, and row clicks
     * only request details while it is non-null.
     */
    var classificationBean: GameV2ClassificationBean? = null
    private val adapter: GameListMoreOutsideJumpAdapter by lazy { GameListMoreOutsideJumpAdapter() }
    /**
     * Exposure is keyed by prdId, and only positions inside the current data produce a key.
     */
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int = adapter.data.size

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position !in adapter.data.indices) {
                return false to null
            }
            val data = adapter.data[position]
            return true to data.prdId
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}${classificationBean?.name ?: ""}，$position${StringDecoder.decode("")}$markKeyword")
            // Repeats the bounds check so that an out-of-range position sends no event.
            if (position !in adapter.data.indices) {
                return
            }
            val data = adapter.data[position]
            EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""),
                    if (isHomePage) StringDecoder.decode("") else StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), classificationBean?.name ?: "")
                .putString(StringDecoder.decode(""), data.productName)
                .putString(StringDecoder.decode(""), data.prdId)
                .putString(StringDecoder.decode(""), data.productName)
                .send()
        }
    }
    /**
     * Stays null until initialHeaderView runs, and also stays null if no context was available
     * then. Every updateMoney call is null-safe because of this.
     */
    private var headerView: GameListMoreOutsideHeaderView? = null

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?,
    ): PageGameListV2MoreOutsideJumpBinding = PageGameListV2MoreOutsideJumpBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.apply {
            rvGameList.layoutManager = LinearLayoutManager(requireContext())
            rvGameList.adapter = adapter
            rvGameList.addOnScrollListener(onItemExposureListener)
            srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
            srlGameList.setOnRefreshListener {
                refreshData()
            }
        }
        bindViewModel()
    }

    /**
     * If initData runs again, this flag keeps a second header from being added to the adapter,
     * while the refresh still happens on every call.
     */
    private var isCreate: Boolean = false
    override fun initData() {
        if (!isCreate) {
            initialHeaderView()
            isCreate = true
        }
        refreshData()
    }

    private fun refreshData() {
        // Clearing the exposure state first lets rows loaded by the refresh be reported again.
        onItemExposureListener.reset()
        fetchData(true)
    }

    private fun bindViewModel() {
        val model = GameMoreOutsideJumpViewModel.get(this)
        model.goodGameQuickBuckLiveData.observe(this) {
            val outsideJumpBean = it.centerBean
            val records = arrayListOf<GameV2Bean>()
            records.addAll(outsideJumpBean.productPage.records)
            // Page 1 means a refresh: the header amount is updated, the spinner stops and the list
            // is replaced. Any later page, for example page 2 with 10 records, appends those 10
            // after the existing rows.
            if (outsideJumpBean.productPage.current == 1) {
                headerView?.updateMoney(it.centerBean.withdrawCardAmount)
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(records)
            } else {
                adapter.addData(records)
            }
            // loadMoreEnd stops further load-more callbacks once the view model reports no more
            // pages.
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // Visibility is checked again after the data changes, so rows that just appeared on
            // screen are reported.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        // A failed Result shows a toast. An exception thrown while opening the dialog is caught by
        // the same handler.
        model.goodGameQuickBuckDetailLiveData.observe(this) { result ->
            try {
                val detail = result.getOrThrow()
                OutsideJumpDetailDialog.show(requireContext(), detail.itemData)
            } catch (e: Exception) {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
        model.goodGameQuickBuckAmountLiveData.observe(this) { amount ->
            headerView?.updateMoney(amount)
        }
        // Scrolling to the end requests the next page with isRefresh false.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (DebouncingUtils.isValid(view, 800L)) {
                val data = baseQuickAdapter.data[i] as? GameV2Bean ?: return@setOnItemClickListener
                // The click event is sent even when classificationBean is null and no detail is
                // requested.
                classificationBean?.let {
                    model.requestGoodGameQuickDetail(data.prdId)
                }
                EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), data.prdId)
                    .putString(StringDecoder.decode(""), data.productName)
                    .send()
            }
        }
        // Without registering tvGo here, the child click listener below would never fire for it.
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            if (DebouncingUtils.isValid(view, 800L)) {
                val data = baseQuickAdapter.data[i]
                // The short-circuit returns when the item is not a GameV2Bean, which makes the
                // cast two lines below succeed.
                data !is GameV2Bean && return@setOnItemChildClickListener
                if (view.id == R.id.tvGo) {
                    data as GameV2Bean
                    // The install state is read once and used both to choose between launching and
                    // requesting details with needJump, and to pick the event label.
                    val isAppInstalled = AppLauncher.isAppInstalled(data.packageName)
                    if (isAppInstalled) {
                        AppLauncher.launchPackageAsync(data.packageName)
                    } else {
                        model.requestGoodGameQuickDetail(data.prdId, needJump = true)
                    }
                    // Picks one of three labels: installed, activated but not installed, or
                    // neither.
                    val completionTotalText =
                        if (data.isActivate || isAppInstalled) {
                            if (isAppInstalled) StringDecoder.decode(
                                "") else StringDecoder.decode(
                                "")
                        } else StringDecoder.decode("")
                    EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""),
                            if (isHomePage) StringDecoder.decode("") else StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), completionTotalText)
                        .putString(StringDecoder.decode(""), data.prdId)
                        .putString(StringDecoder.decode(""), data.productName)
                        .send()
                }
            }
        }
    }

    private fun fetchData(isRefresh: Boolean) {
        // isRefresh true requests the first page and false requests the next one.
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea(isRefresh)
    }

    private fun initialHeaderView() {
        // When the fragment has no context, no header is created and headerView stays null.
        headerView = context?.let {
            val view = GameListMoreOutsideHeaderView(it).apply {
                callback = object : GameListMoreOutsideHeaderView.WithdrawCallback {
                    override fun onWithdrawClick() {
                        ballRedPacketWithdraw()
                    }
                }
            }
            // Added as an adapter header, so it scrolls with the list above the first row.
            adapter.addHeaderView(view)
            view
        }
    }

    private fun ballRedPacketWithdraw() {
        val ctx = context ?: return
        // The completion callback refreshes the area so the header amount can change after a
        // withdrawal.
        RedPacketWithdrawDialogFragment.show(ctx, "", "", false, 0.0, "", "", ctx.toString()) {
            GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reports the rows currently visible and refreshes the area.
        recordShowEvent()
        refreshGoodGameQuickBuckArea()
    }

    fun recordShowEvent() {
        // 视图或 binding 尚未创建时跳过
        view ?: return
        binding ?: return
        // Marks the rows currently on screen as exposed through the shared listener.
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    fun refreshGoodGameQuickBuckArea() {
        // 视图或 binding 尚未创建时跳过
        view ?: return
        binding ?: return
        // Called without the isRefresh flag that fetchData passes.
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
    }
}
