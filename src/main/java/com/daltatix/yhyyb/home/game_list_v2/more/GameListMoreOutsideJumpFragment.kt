/*
 * Shows a paged, pull-to-refresh list of games from GameMoreOutsideJumpViewModel, with a header
 * view that displays a withdrawal amount and opens a withdraw dialog. initView sets up the
 * RecyclerView, refresh layout, load-more and click handlers, and observes three LiveData streams:
 * pages, detail results and amounts. initData adds the header once and then calls refreshData,
 * which resets exposure tracking before asking the ViewModel for the first page. A scroll listener
 * reports each visible item, keyed by prdId, to Logger2 and EventLogger. Tapping a row opens a
 * detail dialog; the tvGo button launches the installed app or requests the detail instead.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.AppLauncher
import com.lanmelor.EventLogger
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListMoreOutsideJumpFragment :
    AbstractFragment<PageGameListV2MoreOutsideJumpBinding>() {

    /**
     * Created lazily and shared by the exposure listener, the LiveData observers and the click
     * handlers, so all of them read the same adapter.data.
     */
    private val adapter: GameListMoreOutsideJumpAdapter by lazy { GameListMoreOutsideJumpAdapter() }

    /**
     * Assigned from outside; its name is written into exposure events, and a row tap only requests
     * detail while it is non-null.
     */
    var categoryBean: GameV2CategoryBean? = null
    /**
     * Stops initData from adding a second header when it runs again on the same instance.
     */
    private var isCreate = false

    /**
     * Stays null until initialHeaderView runs with a context, and also if there is no context
     * then; in either case the updateMoney calls are skipped.
     */
    private var headerView: GameListMoreOutsideHeaderView? = null

    private val onItemExposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return adapter.data.size
            }

            // Marks in-range positions with the item's prdId as the keyword; a position outside
            // adapter.data returns false, so no exposure is recorded for it.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                if (position < 0 || position >= adapter.data.size) {
                    return Pair(false, null)
                }
                val gameV2Bean = adapter.data[position]
                return Pair(true, gameV2Bean.prdId)
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                Logger2.log(
                    StringLookup.lookupText(""),
                    "${StringLookup.lookupText("")}${categoryBean?.name ?: ""}，${position}${StringLookup.lookupText("")}$markKeyword"
                )
                // The log line above is always written, but this bounds check means an
                // out-of-range position never reads adapter.data or sends an event.
                if (position < 0 || position >= adapter.data.size) {
                    return
                }
                val categoryBean = categoryBean
                val gameV2Bean = adapter.data[position]
                val tabName = categoryBean?.name ?: ""
                EventLogger.EventBuilder(StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), tabName)
                    .putString(StringLookup.lookupText(""), gameV2Bean.productName)
                    .putString(StringLookup.lookupText(""), gameV2Bean.prdId)
                    .putString(StringLookup.lookupText(""), gameV2Bean.productName)
                    .send()
            }
        }

    /**
     * True asks for the first page again; false, used by load-more, asks for the next page.
     */
    private fun fetchData(isRefresh: Boolean) {
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea(isRefresh)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        // Goes through refreshData rather than fetchData so exposure state is reset before a
        // pull-to-refresh.
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }
        val model = GameMoreOutsideJumpViewModel.get(this)
        model.goodGameQuickBuckLiveData.observe(this) { page ->
            val data = page.centerBean
            val records = ArrayList<GameV2Bean>()
            records.addAll(data.productPage.records)
            // current == 1 marks a first page: it updates the header amount, stops the refresh
            // spinner and replaces the list. Any other page, such as current == 2, is appended.
            if (data.productPage.current == 1) {
                headerView?.updateMoney(page.centerBean.withdrawCardAmount)
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(records)
            } else {
                adapter.addData(records)
            }
            // hasMore true re-enables load-more; false shows the end state, so no further loads
            // are triggered.
            if (page.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // Checks the visible rows again after new data arrives, so items shown by this page
            // are reported without waiting for a scroll.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }

        // A failed Result makes getOrThrow throw, and the catch shows a toast instead of the
        // dialog.
        model.goodGameQuickBuckDetailLiveData.observe(this) { result ->
            try {
                val bean = result.getOrThrow()
                OutsideJumpDetailDialog.show(requireContext(), bean.itemData)
            } catch (e: Exception) {
                ToastUtils.showShort(StringLookup.lookupText(""))
            }
        }

        // Amount updates reach the header on their own, apart from the page refresh.
        model.goodGameQuickBuckAmountLiveData.observe(this) {
            headerView?.updateMoney(it)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        // DebouncingUtils ignores a second tap on the same view within 800 ms, and the safe cast
        // returns quietly if the row is not a GameV2Bean.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            if (categoryBean != null) {
                model.requestGoodGameQuickDetail(item.prdId)
            }
            EventLogger.EventBuilder(StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), item.prdId)
                .putString(StringLookup.lookupText(""), item.productName)
                .send()
        }

        // Without this registration the child click listener below is never called for tvGo.
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) {
                return@setOnItemChildClickListener
            }
            val item =
                adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvGo -> {
                    // An installed package is launched directly; otherwise the detail is requested
                    // with the extra true flag.
                    var isAppInstalled = AppLauncher.isAppInstalled(item.packageName)
                    if (isAppInstalled) {
                        AppLauncher.launchPackageAsync(item.packageName)
                    } else {
                        model.requestGoodGameQuickDetail(item.prdId, true)
                    }
                    // Installed picks the first label. Not installed but isActivate picks the
                    // second. Neither picks the third.
                    val situation = if (item.isActivate || isAppInstalled) {
                        if (isAppInstalled) {
                            StringLookup.lookupText("")
                        } else {
                            StringLookup.lookupText("")
                        }
                    } else {
                        StringLookup.lookupText("")
                    }
                    EventLogger.EventBuilder(StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), situation)
                        .putString(StringLookup.lookupText(""), item.prdId)
                        .putString(StringLookup.lookupText(""), item.productName)
                        .send()
                }
            }
        }
    }

    /**
     * The WithdrawCallback routes header withdraw taps to ballRedPacketWithdraw.
     */
    private fun initialHeaderView() {
        headerView = context?.let {
            GameListMoreOutsideHeaderView(it).apply {
                callback = (object : GameListMoreOutsideHeaderView.WithdrawCallback {
                    override fun onWithdrawClick() {
                        ballRedPacketWithdraw()
                    }
                })
            }
        }
        headerView?.let {
            adapter.addHeaderView(it)
        }
    }

    /**
     * May run more than once; the header is added only the first time, but every call refreshes
     * the data.
     */
    override fun initData() {
        if (!isCreate) {
            initialHeaderView()
            isCreate = true
        }
        refreshData()
    }

    /**
     * Does nothing without a context; when the dialog's completion callback runs, it reloads the
     * area through the ViewModel.
     */
    private fun ballRedPacketWithdraw() {
        context?.let {
            RedPacketWithdrawDialogFragment.show(
                context = it,
                userId = "",
                appId = "",
                showDiamondRedPacket = false,
                totalDiamonds = 0.00,
                title = "",
                titleColor = "",
                btnColor = "${it}"
            ) {
                GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
            }
        }
    }

    /**
     * reset comes before the fetch, so items from the new first page can be reported again.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameListV2MoreOutsideJumpBinding {
        return PageGameListV2MoreOutsideJumpBinding.inflate(
            inflater,
            container,
            false
        )
    }

    /**
     * 上报当前可见条目的曝光
     */
    fun recordShowEvent() {
        // Returns early when the fragment has no view, so binding is not read.
        if (null == view) return
        if (null == binding) return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }


    /**
     * 刷新页面数据
     */
    fun refreshGoodGameQuickBuckArea() {
        // Uses the same view guard as recordShowEvent before asking the ViewModel to reload.
        if (null == view) return
        if (null == binding) return
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
    }
}
