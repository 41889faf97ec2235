/*
 * Shows the home game list as a collapsing header list above a two-column game grid, fed by a
 * GameListV2ViewModel shared with the host activity. initData subscribes to the view model's
 * LiveData and segment channel. initView wires both RecyclerViews, their spacing, the app bar
 * offset listener, pull-to-refresh, load-more and the search banner, then calls gameListInitial to
 * start loading. Each header refresh clears the exposure set, colors the toolbar from the first
 * banner record and requests search info; collapsing the app bar then blends that color toward
 * white. Provider clicks and exposures go through onItemClick, onItemExposure and onMoreClick,
 * which turn a numeric module type into a module name and picture fields before sending an event.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import com.lanmelor.ResourceUtils
import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.appbar.AppBarLayout
import com.lanmelor.AppContext
import com.lanmelor.ClassificationProvider
import com.lanmelor.EventLogger
import com.lanmelor.GameCategoryGroup
import com.lanmelor.GameListCallback
import com.lanmelor.GameListItem
import com.lanmelor.GameSdkHelper
import com.lanmelor.GameStaggeredAdapter
import com.lanmelor.HistoryRecord
import com.lanmelor.ItemList
import com.lanmelor.Logger2
import com.lanmelor.ProductInfo
import com.lanmelor.StringDecoder
import com.lanmelor.AdStateManager
import com.scwang.smart.refresh.header.ClassicsHeader
import com.daltatix.yhyyb.BuildConfig
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameList237V2Binding
import com.daltatix.yhyyb.home.AppUpdateDialog
import com.daltatix.yhyyb.home.EmbedGameV2Dialog
import com.daltatix.yhyyb.home.HomeDialogPopManager
import com.daltatix.yhyyb.home.HomeVm
import com.daltatix.yhyyb.home.TestFragment
import com.daltatix.yhyyb.home.classification.GameClassificationActivity
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Adapter
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2RecentlyPlayProvider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Style1Provider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Style3Provider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.daltatix.yhyyb.home.game_list_v2.SearchGameHotKeyBanner
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.joint_search.JointGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.OffsetLinearLayoutManager
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

// 首页游戏列表页
class GameList237Fragment : AbstractFragment<PageGameList237V2Binding>() {
    
    /**
     * Absolute collapse distance of the app bar in pixels from the last offset callback. New
     * offsets are compared against it to skip repeated callbacks, and a banner change reuses it to
     * recolor the toolbar at the current scroll position.
     */
    private var appBarLayoutVerticalOffset = 0
    
    /**
     * Adapter for the lower grid. Its callback reports a GameListItem click as an exposure of
     * module type 9, not as a click. The banner callback reports the entries of the first
     * GameCategoryGroup once per header refresh.
     */
    internal val gameListV2Adapter: GameListV2Adapter by lazy {
        GameListV2Adapter(object : GameListV2Adapter.AdapterCallback {
            override fun onItemClick(position: Int) {
                // Positions outside the data and entries that are not GameListItem are ignored.
                val gameListItem = gameListV2Adapter.data.getOrNull(position) as? GameListItem ?: return
                onItemExposure(9, position, gameListItem.gameV2Bean)
            }
            
            override fun onBannerClick() {
                // Only the first GameCategoryGroup in the data is used; when there is none,
                // nothing is sent.
                val gameCategoryGroup = gameListV2Adapter.data.firstOrNull { it is GameCategoryGroup } as? GameCategoryGroup ?: return
                // The keyword is empty, so the whole group counts as one exposure. After it is
                // added, later banner clicks send nothing until the next header refresh clears
                // itemExposure.
                val exposureKey = ExposureKey(6, "")
                if (!itemExposure.contains(exposureKey)) {
                    val moduleName = modular(6)
                    // One event is sent per category entry; for example, a group of 4 categories
                    // sends 4 events on the first click.
                    gameCategoryGroup.data.forEach {
                        EventLogger.EventBuilder(StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), moduleName)
                            .putString(StringDecoder.decode(""), it.name)
                            .putString(StringDecoder.decode(""), it.name)
                            .send()
                    }
                    Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    // The key is added only after all events are sent, so the whole group is
                    // reported together.
                    itemExposure += exposureKey
                }
            }
        })
    }
    
    /**
     * Adapter for the header list above the grid; initialAdapterProvider registers its row types.
     */
    private val gameList237HeaderAdapter: GameList237HeaderAdapter by lazy {
        GameList237HeaderAdapter()
    }
    
    /**
     * 工具栏渐变高度
     */
    private val toolbarGradientH: Int by lazy {
        // When the fragment is detached and context is null, 20dp is converted with ConvertUtils
        // instead. Because the delegate is lazy, the first value is kept for the fragment's
        // lifetime.
        context?.resources?.getDimensionPixelSize(R.dimen.wan_dp_20)
            ?: ConvertUtils.dp2px(20f)
    }
    
    /**
     * 工具栏渐变背景的颜色
     */
    private var startColor: Int = -1
    
    /**
     * 用来请求首页游戏列表数据的ViewModel
     */
    private val gameListV2ViewModel: GameListV2ViewModel by lazy {
        // Scoped to the activity rather than the fragment, so this fragment shares one instance
        // with every other activity-scoped user, and the data outlives the fragment's view.
        ViewModelProvider(requireActivity())[GameListV2ViewModel::class.java]
    }
    
    /**
     * 顶部锚点Tab与游戏列表联动
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    
    /**
     * Hold timer started on ACTION_DOWN of the title image and cancelled on ACTION_UP. A new press
     * replaces the reference.
     */
    private var gameTitlePressedJob: Job? = null
    
    /**
     * 已曝光上报的条目
     */
    private val itemExposure = HashSet<ExposureKey>()
    
    /**
     * 首个更多游戏推荐条目的位置，用于计算左右间距
     */
    private var firstMoreGameRecommendPos = -1
    
    /**
     * Banner adapter for search hot keywords. gameSearchInfoLiveData fills it, and onPageSelected
     * reads the keyword that is currently shown.
     */
    private val searchHotKeyBanner: SearchGameHotKeyBanner by lazy {
        SearchGameHotKeyBanner()
    }
    
    /**
     * 当前banner轮播的热词
     */
    private var currentBannerHotKeyword: String = ""
    
    /**
     * Read once from BuildConfig. When true, initView hides the search views and the header
     * observer skips requestSearchInfo.
     */
    private val isAppStoreAuditMode: Boolean by lazy {
        BuildConfig.isAppStoreAuditModeValue()
    }
    
    /**
     * Stays true until the first header list is handled while attached. afterRefreshGameList uses
     * it so coldStartBallV2 runs once per fragment instance.
     */
    private var mIsFirstLoad = true
    
    companion object {
        /**
         * The boolean and the request key are read by afterRefreshGameList, and the product id is
         * read by initData for the creation event.
         */
        fun newInstance(customVersionShow: Boolean, gameListRequestKey: String, embedGamePrdId: String?): GameList237Fragment {
            val frag = GameList237Fragment()
            val args = Bundle()
            args.putBoolean(StringDecoder.decode(""), customVersionShow)
            args.putString(StringDecoder.decode(""), gameListRequestKey)
            // The product id entry is written only when it is non-null, so readers fall back to
            // their defaults when it is absent.
            if (embedGamePrdId != null) {
                args.putString(StringDecoder.decode(""), embedGamePrdId)
            }
            frag.arguments = args
            return frag
        }
    }
    
    /**
     * Inflated with attachToParent false, so the fragment host attaches the view.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameList237V2Binding {
        return PageGameList237V2Binding.inflate(inflater, container, false)
    }
    
    /**
     * Registers every observer with the fragment as lifecycle owner, so callbacks run only while
     * it is at least started and stop when it is destroyed. Ends by sending a page creation event.
     */
    override fun initData() {
        // Counts a launch each time initData runs, which means each time this fragment
        // initializes.
        AdStateManager.getInstance().incrementLaunchCount()
        
        // 监听首页的游戏列表的数据回来了
        gameListV2ViewModel.gameList237HeaderLiveData.observe(this) { list ->
            // 每次刷新重置曝光记录
            itemExposure.clear()
            
            // 隐藏下拉刷新的指示器
            binding.swipeRefreshLayout.finishRefresh()
            // Replaces the whole header data with the new list.
            gameList237HeaderAdapter.setList(list)
            
            // 刷新数据之后把第一个轮播图选择下
            val bannerList = gameList237HeaderAdapter.data.firstOrNull { it is ItemList } as? ItemList
            // Only the first ItemList entry is treated as the banner, and only its first record
            // sets the initial toolbar color and initial exposure. The banner provider's page
            // callbacks handle later pages.
            val firstHistoryRecord = bannerList?.items?.getOrNull(0)
            if (firstHistoryRecord != null) {
                onSelectBanner2UpdateToolbarColor(firstHistoryRecord)
                onBannerItemExposure(0, firstHistoryRecord)
            }
            
            // Runs the one-time cold start work after the header data is set.
            afterRefreshGameList()
            
            // 刷新搜索游戏信息
            if (!isAppStoreAuditMode) {
                // Search info is requested after every header refresh, unless audit mode is on.
                gameListV2ViewModel.requestSearchInfo()
            }
            
            // An empty list shows the empty state, whose retry listener in initView triggers a new
            // refresh.
            if (list.isNotEmpty()) {
                binding.statusLayout.showLastChild()
            } else {
                binding.statusLayout.showEmpty()
            }
        }
        
        // 监听游戏列表的锚点
        gameListV2ViewModel.gameList237AnchorLiveData.observe(this) { anchorList ->
            tabLayoutMediator?.release()
                ?: let {
                    // A new mediator is created only when the left side of the elvis is null,
                    // which includes the case where none exists yet. An existing mediator is
                    // released first and then given the new anchors.
                    tabLayoutMediator = TabLayoutMediator(requireContext(), binding.tabLayout, binding.gameRecyclerView, binding.appBarLayout)
                }
            // Binds the anchor list to the tab layout, the grid and the app bar.
            tabLayoutMediator?.setTabs(anchorList)
        }
        
        // 监听分段数据
        lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends collection while the fragment is below STARTED.
            // consumeAsFlow allows only one collection of the channel, so this must stay its only
            // collector.
            gameListV2ViewModel.gameList237SegmentChannel.consumeAsFlow()
                .collect(SegmentCollector(this@GameList237Fragment))
        }
        
        // 监听最近游玩刷新
        gameListV2ViewModel.refreshRecentPlayLiveData.observe(this) { refreshRecentPlayItem ->
            val index = gameList237HeaderAdapter.data.indexOfFirst { it.type == 0 }
            // Looks for the first header entry whose type is 0. When the header has no such entry,
            // the update is dropped.
            if (index < 0) return@observe
            // The entry is replaced in place, so the other header rows keep their positions.
            gameList237HeaderAdapter.data[index] = refreshRecentPlayItem
            // Rebinds only that row instead of the whole header.
            gameList237HeaderAdapter.notifyItemChanged(index)
        }
        
        // 监听版本更新讯息
        gameListV2ViewModel.versionUpgradeLiveData.observe(this) {
            // Type values above 1 show the update dialog and wait for onSkip before refreshing the
            // list and requesting the intention survey. A null value, or a type of 1 or below,
            // does both right away.
            if (it != null && it.type > 1) {
                AppUpdateDialog.show24(requireContext(), it, object : AppUpdateDialog.UpdateCallback {
                    override fun onSkip() {
                        // 跳过更新
                        gameListV2ViewModel.refreshGameList237()
                        // 加载意向搜集问卷
                        HomeVm.get(requireActivity()).gameIntentionRequest()
                    }
                })
            } else {
                gameListV2ViewModel.refreshGameList237()
                // 加载意向搜集问卷
                HomeVm.get(requireActivity()).gameIntentionRequest()
            }
        }
        
        // 更新剩余免广告时间提示
        gameListV2ViewModel.updateRemainSkipAdMillisLiveData
            .observe(this) { remainingMillis ->
                binding.adFreeTimeTips.show(remainingMillis)
            }
        
        // 监听请求游戏搜索页面信息
        gameListV2ViewModel.gameSearchInfoLiveData.observe(this) { searchInfo ->
            if (searchInfo.hotKeywordList.isNotEmpty()) {
                // 默认热词关键字
                currentBannerHotKeyword = searchInfo.hotKeywordList.firstOrNull()?.keyword ?: ""
            }
            // setDatas is called even with an empty list. In that case currentBannerHotKeyword
            // keeps its previous value.
            searchHotKeyBanner.setDatas(searchInfo.hotKeywordList.map { it.keyword })
        }
        
        // When the fragment has no activity at this point, none of the HomeVm observers below are
        // registered.
        activity?.let { act ->
            val vm = HomeVm.get(act)

            // Null values are ignored. A detached fragment also skips the dialog, because the
            // activity is checked again at delivery time.
            vm.embedGameSecondLaunchV2Live.observe(this) { embedGameDetailBean ->
                if (embedGameDetailBean == null) return@observe
                val activity = activity ?: return@observe
                // Shows the embed game dialog through the shared pop manager, with an empty action
                // callback.
                HomeDialogPopManager.getInstanceLazy()
                    .showEmbedGame(activity, embedGameDetailBean, object : EmbedGameV2Dialog.ActionCallback {
                        override fun onAction() {
                        }
                    })
            }

            // Same flow as above, but uses the forced variant of the embed game dialog.
            vm.embedGameTiktokVideoLive.observe(this) { embedGameDetailBean ->
                if (embedGameDetailBean == null) return@observe
                val activity = activity ?: return@observe
                HomeDialogPopManager.getInstanceLazy()
                    .showEmbedGameForced(activity, embedGameDetailBean, object : EmbedGameV2Dialog.ActionCallback {
                        override fun onAction() {
                        }
                    })
            }

            // 监听极速通道入口
            vm.speedPassEnterLive.observe(this) { speedPassEnterItem ->
                binding.speedPassEnterView.show()
            }

            // 监听福利中心入口
            vm.welfareCenterEnterLive.observe(this) { welfareCenterEnterItem ->
                if (welfareCenterEnterItem == null) return@observe
                // Null values are ignored; otherwise the welfare center entry view is shown with
                // the item.
                binding.welfareCenterEnterView.show(welfareCenterEnterItem)
            }
            
            // 监听意向收集
            vm.gameIntentionRefreshLive.observe(this) { refresh ->
                if (refresh != true) return@observe
                // Only an explicit true refreshes the list; null and false are ignored.
                gameListV2ViewModel.refreshGameList237()
            }
        }
        
        // Reads the product id passed to newInstance. When it is missing or null, the value is
        // empty and the event is sent without it.
        val embedGamePrdId = arguments?.getString(StringDecoder.decode(""), "") ?: ""
        val createEvent = EventLogger.createEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
        if (embedGamePrdId.isNotEmpty()) {
            createEvent.putString(StringDecoder.decode(""), embedGamePrdId)
        }
        // The creation event is sent once per initData call.
        createEvent.send()
    }
    
    /**
     * Sets up the views and listeners, registers the adapter providers, and finally shows the
     * loading state and starts the first load.
     */
    override fun initView() {
        // Chooses between the hold-to-copy gesture and a long press that opens TestFragment,
        // depending on whether the two decoded values are equal.
        if (StringDecoder.decode("") == StringDecoder.decode("")) {
            binding.gameTitleImg.setOnTouchListener { _, event ->
                when (event.action) {
                    // 按住游戏标题五秒后复制信息到剪贴板
                    MotionEvent.ACTION_DOWN -> {
                        // Each ACTION_DOWN starts a new job. Because of the 5000 ms delay, the
                        // copy happens only if no ACTION_UP cancels the job within 5 seconds.
                        gameTitlePressedJob = lifecycleScope.launch {
                            delay(5000)
                            try {
                                // Joins a decoded prefix with the user code from AppContext,
                                // encrypts the result with WanUtil.encryptAes, and puts the
                                // encrypted text on the clipboard.
                                val str = StringDecoder.decode("") + AppContext.getUserCode(AppContext.getInstance())
                                ClipboardUtils.copyText(
                                    WanUtil.encryptAes(str, StringDecoder.decode(""), StringDecoder.decode(""))
                                        .toString()
                                )
                                // The toast is shown only while the fragment is attached. Any
                                // exception in this block is swallowed, so a failed copy shows
                                // nothing.
                                context?.let {
                                    ResourceUtils.showShortToast(it, StringDecoder.decode(""))
                                }
                            } catch (e: Exception) {
                                // 忽略异常
                            }
                        }
                    }
                    
                    MotionEvent.ACTION_UP -> {
                        gameTitlePressedJob?.cancel()
                    }
                }
                // Returning false leaves the touch unconsumed, so other handling of the image
                // still receives the events.
                return@setOnTouchListener false
            }
        } else {
            binding.gameTitleImg.setOnLongClickListener {
                // Starts TestFragment through an Intent. Returning false reports the long press as
                // not consumed.
                startActivity(Intent(activity, TestFragment::class.java))
                return@setOnLongClickListener false
            }
        }
        
        // The header list is a plain vertical list.
        binding.gameRecyclerHeader.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.gameRecyclerHeader.adapter = gameList237HeaderAdapter
        
        // Grid with two spans. A GameListItem takes one span, so two share a row; every other
        // entry spans the full width.
        binding.gameRecyclerView.layoutManager = OffsetLinearLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions with no data entry, such as a trailing load-more row, get the full
                    // width.
                    return if (gameListV2Adapter.data.getOrNull(position) is GameListItem) {
                        1
                    } else {
                        2
                    }
                }
            }
        }
        binding.gameRecyclerView.adapter = gameListV2Adapter
        
        // Registers the providers on both adapters before gameListInitial at the end of initView
        // requests data.
        initialAdapterProvider()
        
        // Header spacing: the first row gets 8dp above and 4dp below, and the other rows get 4dp
        // on each side. Adjacent rows are therefore 8dp apart.
        binding.gameRecyclerHeader.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // While detached, the zero offsets set by the super call are kept.
                val context = context ?: return

                // During removal animations this can be NO_POSITION (-1). That value is not 0, so
                // such a row gets the 4dp offsets.
                val position = parent.getChildAdapterPosition(view)
                val baseDimenSmall = context.resources.getDimensionPixelSize(R.dimen.wan_dp_4)
                val baseDimenBig = context.resources.getDimensionPixelSize(R.dimen.wan_dp_8)
                outRect.left = 0
                outRect.right = 0
                if (position == 0) {
                    outRect.top = baseDimenBig
                    outRect.bottom = baseDimenSmall
                } else {
                    outRect.top = baseDimenSmall
                    outRect.bottom = baseDimenSmall
                }
            }
        })
        
        // Grid spacing. Game cells get vertical and column insets, and every other entry gets only
        // vertical spacing.
        binding.gameRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val context = context ?: return
                
                val position = parent.getChildAdapterPosition(view)
                // getOrNull turns NO_POSITION or a row with no data entry into null, which uses
                // the non-game branch.
                val gameListItem = gameListV2Adapter.data.getOrNull(position)
                
                val baseDimenSmall = context.resources.getDimensionPixelSize(R.dimen.wan_dp_4)
                val baseDimenBig = context.resources.getDimensionPixelSize(R.dimen.wan_dp_8)
                if (gameListItem is GameListItem) {
                    // 游戏条目的垂直间距是4dp
                    outRect.top = baseDimenSmall
                    // Vertical gaps between game cells are 8dp, made of 4dp from each cell.
                    outRect.bottom = baseDimenSmall
                    
                    // 左右间距根据首个更多推荐位置的奇偶性决定
                    if (firstMoreGameRecommendPos < 0) {
                        outRect.left = 0
                        outRect.right = 0
                    } else {
                        // The parity of firstMoreGameRecommendPos tells which positions sit in the
                        // left column. Example with 4 (even): position 6 is a left cell with left
                        // 8dp and right 4dp, and position 7 is a right cell with left 4dp and
                        // right 8dp. With 5 (odd), position 6 becomes a right cell. Outer edges
                        // get 8dp and the two inner edges add up to 8dp.
                        if (firstMoreGameRecommendPos % 2 == 0) {
                            if (position % 2 == 0) {
                                outRect.left = baseDimenBig
                                outRect.right = baseDimenSmall
                            } else {
                                outRect.left = baseDimenSmall
                                outRect.right = baseDimenBig
                            }
                        } else {
                            if (position % 2 == 0) {
                                outRect.left = baseDimenSmall
                                outRect.right = baseDimenBig
                            } else {
                                outRect.left = baseDimenBig
                                outRect.right = baseDimenSmall
                            }
                        }
                    }
                } else {
                    // 其他的元素水平是0dp
                    outRect.left = 0
                    outRect.right = 0
                    // Uses the same top and bottom rule as the header list, with the first
                    // position getting the larger top gap.
                    if (position == 0) {
                        outRect.top = baseDimenBig
                        outRect.bottom = baseDimenSmall
                    } else {
                        outRect.top = baseDimenSmall
                        outRect.bottom = baseDimenSmall
                    }
                }
            }
        })
        
        // AppBarLayout reports offsets as zero or negative numbers; the absolute value is the
        // collapsed distance in pixels.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = abs(verticalOffset) // 将负偏移转换为正数
            // 仅当滚动变化时才更新
            if (appBarLayoutVerticalOffset != offset) {
                // 更新offset
                appBarLayoutVerticalOffset = offset
                // The ratio is the collapsed distance over totalScrollRange. For example, 120 of
                // 240 gives 0.5 and the tab layout stays transparent; only full collapse (ratio 1
                // or more) turns it white.
                val ratio = appBarLayoutVerticalOffset.toFloat() / appBarLayout.totalScrollRange
                
                if (ratio >= 1) {
                    binding.tabLayout.setBackgroundResource(R.color.white)
                } else {
                    binding.tabLayout.setBackgroundResource(android.R.color.transparent)
                }
                
                when {
                    // After abs the offset is never negative, so this branch means exactly 0, the
                    // fully expanded state.
                    appBarLayoutVerticalOffset <= 0 -> { // 完全展开状态
                        binding.bgGradientView.alpha = 0f  // 隐藏渐变色
                    }
                    
                    else -> {
                        binding.bgGradientView.alpha = 1f  // 显示渐变色
                    }
                }
                
                // The toolbar blend uses the same offset, measured against the gradient height
                // instead of the scroll range.
                updateToolbarColor(appBarLayoutVerticalOffset)
            }
        })
        
        // 下拉刷新
        binding.swipeRefreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Clearing the position removes the grid's column insets until a new position is known
            // after the refresh.
            firstMoreGameRecommendPos = -1
            gameListV2ViewModel.refreshGameList237()
        }
        
        // Sets how early, counted in items from the end, the load-more module calls
        // loadGameList237.
        gameListV2Adapter.loadMoreModule.preLoadNumber = 1
        gameListV2Adapter.loadMoreModule.setOnLoadMoreListener {
            // 加载下一页
            gameListV2ViewModel.loadGameList237()
        }
        
        // Hides the search entry views in audit mode, matching the skipped search info request in
        // the header observer.
        if (isAppStoreAuditMode) {
            binding.bgSearch.visibility = View.GONE
            binding.ivSearch.visibility = View.GONE
            binding.vLine.visibility = View.GONE
            binding.searchBanner.visibility = View.GONE
        } else {
            binding.bgSearch.visibility = View.VISIBLE
            binding.ivSearch.visibility = View.VISIBLE
            binding.vLine.visibility = View.VISIBLE
            binding.searchBanner.visibility = View.VISIBLE
        }
        
        // Debounced, so rapid taps open the search page only once.
        ClickUtils.applySingleDebouncing(binding.bgSearch) {
            // 跳转到搜索页面
            goSearch()
        }
        
        // 游戏热词轮播图
        binding.searchBanner
            .addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(searchHotKeyBanner)
            .setOrientation(1) // 垂直方向
            .setLoopTime(3000)
            .setUserInputEnabled(false)
            .setIntercept(false)
            .setStartPosition(0)
            .setOnBannerListener { _, _ ->
                goSearch()
            }
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
                
                // Tracks the keyword that is currently shown, so goSearch fills the search page
                // with it. The banner above switches keywords vertically every 3000 ms without
                // user swipes.
                override fun onPageSelected(position: Int) {
                    // Positions outside the current data are skipped, for example after setDatas
                    // supplies a shorter list.
                    if (position >= 0 && position < searchHotKeyBanner.itemCount) {
                        currentBannerHotKeyword = searchHotKeyBanner.getData(position)
                    }
                }
                
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        
        // 极速通道入口点击
        ClickUtils.applySingleDebouncing(binding.speedPassEnterView) {
            // The page opens only while attached, but the click event below is sent either way.
            activity?.let {
                WanUtil.openPage(it, StringDecoder.decode(""))
            }
            EventLogger.createEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        
        // 空页面重试
        binding.statusLayout.setEmptyRetryListener {
            // 重新加载
            binding.statusLayout.showLoading()
            // Shows loading again. The header observer later switches to the content or the empty
            // state.
            gameListV2ViewModel.refreshGameList237()
        }
        // Loading is shown until the first header list arrives. gameListInitial starts the first
        // load with the current context.
        binding.statusLayout.showLoading()
        gameListV2ViewModel.gameListInitial(requireContext())
    }
    
    /**
     * 首次刷新列表完成后的处理
     */
    private fun afterRefreshGameList() {
        // Without an activity, this returns early and mIsFirstLoad stays true, so a later refresh
        // tries again.
        val activity = activity ?: return
        val vm = HomeVm.get(activity)
        
        if (mIsFirstLoad) {
            // Both values come from the arguments written by newInstance. Missing arguments give
            // false and null.
            val customVersionShow = arguments?.getBoolean(StringDecoder.decode(""), false) ?: false
            vm.coldStartBallV2(customVersionShow, arguments?.getString(StringDecoder.decode("")))
            // Cleared after the call, so later refreshes skip coldStartBallV2.
            mIsFirstLoad = false
        }
    }
    
    /**
     * Registers the row providers on both adapters and maps each callback to a fixed module type.
     * Type 0 is the recently played provider, 1 the banner, 11 the outside-jump cards, 2 to 5 the
     * four style providers, 7 the classification areas and 9 the staggered grid. These numbers
     * choose the module name in modular and the picture fields in onItemClick and onItemExposure.
     */
    private fun initialAdapterProvider() {
        gameList237HeaderAdapter.apply {
            // 最近游玩游戏
            addItemProvider(GameListV2RecentlyPlayProvider(object : GameListV2RecentlyPlayProvider.RecentlyPlayListener {
                override fun onGameShown(bean: GameV2Bean) {
                    // Position -1 is passed, and position is not part of the exposure key, so each
                    // game is reported once per refresh.
                    onItemExposure(0, -1, bean)
                }
                
                override fun onGameClicked(position: Int, bean: GameV2Bean) {
                    onItemClick(0, position, bean)
                }
                
                // Passes the game's prdId to deleteRecentlyPlay.
                override fun onGameExposed(position: Int, bean: GameV2Bean) {
                    // 删除最近游玩记录
                    gameListV2ViewModel.deleteRecentlyPlay(bean.prdId)
                }
            }))
            
            addItemProvider(GameList237V2BannerProvider(object : GameList237V2BannerProvider.BannerActionListener {
                override fun onBannerClick(position: Int, data: HistoryRecord) {
                    val gameV2Bean = data.bean
                    val theme = data.theme
                    // Type 5 records carry a game bean and use the common click path with module
                    // type 1. Type 6 records carry a theme: they open a page with its periodId and
                    // send their own click event. Other types, or records missing the matching
                    // object, do nothing.
                    if (data.type == 5 && gameV2Bean != null) {
                        onItemClick(1, position, gameV2Bean)
                    } else if (data.type == 6 && theme != null) {
                        // 点击的时候跳转到页面
                        this@GameList237Fragment.context?.let {
                            // The page is opened only while the fragment has a context; the event
                            // below is sent regardless.
                            WanUtil.openPageWithLongAndString(it, StringDecoder.decode(""), theme.periodId, "")
                        }
                        EventLogger.EventBuilder(StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), modular(1))
                            .putString(StringDecoder.decode(""), theme.prdId)
                            .putString(StringDecoder.decode(""), theme.productName)
                            .putInt(StringDecoder.decode(""), theme.periodNum)
                            .putLong(StringDecoder.decode(""), theme.bannerPictureId)
                            .putString(StringDecoder.decode(""), theme.bannerPictureName)
                            .send()
                    }
                }
                
                // Each banner selection replaces startColor and redraws the toolbar at the current
                // offset.
                override fun onBannerAction(position: Int, banner: HistoryRecord) {
                    // 根据选中的banner更新顶部背景色
                    onSelectBanner2UpdateToolbarColor(banner)
                }

                // Reports exposure for each page the banner lands on, with duplicates filtered by
                // itemExposure.
                override fun onBannerPageChanged(position: Int, data: HistoryRecord) {
                    // banner曝光上报
                    onBannerItemExposure(position, data)
                }
            }))
            
            // 外跳玩法卡片
            addItemProvider(GameList237V2OutsideJumpFunPlayProvider(object : GameList237V2OutsideJumpFunPlayProvider.OutsideJumpActionListener {
                // Opens the page for the card's periodId while attached and always sends a click
                // event with the card's poster picture.
                override fun onItemClick(position: Int, data: ProductInfo) {
                    this@GameList237Fragment.context?.let {
                        WanUtil.openPageWithLongAndString(it, StringDecoder.decode(""), data.periodId, "")
                    }
                    EventLogger.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), data.prdId)
                        .putString(StringDecoder.decode(""), data.productName)
                        .putInt(StringDecoder.decode(""), data.periodNum)
                        .putLong(StringDecoder.decode(""), data.posterPictureId)
                        .putString(StringDecoder.decode(""), data.posterPictureName)
                        .send()
                }
                
                override fun onItemExposure2(position: Int, data: ProductInfo) {
                    // Keyed by type 11 and prdId, so each card is reported once between header
                    // refreshes.
                    val exposureKey = ExposureKey(11, data.prdId)
                    if (!itemExposure.contains(exposureKey)) {
                        EventLogger.EventBuilder(StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), modular(11))
                            .putString(StringDecoder.decode(""), data.productName)
                            .putString(StringDecoder.decode(""), data.prdId)
                            .putString(StringDecoder.decode(""), data.productName)
                            .putInt(StringDecoder.decode(""), data.periodNum)
                            .putLong(StringDecoder.decode(""), data.posterPictureId)
                            .putString(StringDecoder.decode(""), data.posterPictureName)
                            .send()
                        itemExposure += exposureKey
                    }
                }
            }))
            
            // Registers the remaining header row type.
            addItemProvider(HeaderItemProvider())
        }
        
        gameListV2Adapter.apply {
            addItemProvider(GameListV2Style1Provider(object : GameListCallback {
                override fun onMoreClick(position: Int) {
                    // The callback's position is passed as the default type of the more page, and
                    // 2 selects the module name.
                    onMoreClick(2, position)
                }
                
                override fun onItemClick(position: Int, bean: GameV2Bean) {
                    onItemClick(2, position, bean)
                }
                
                override fun onItemExposure(position: Int, bean: GameV2Bean) {
                    onItemExposure(2, position, bean)
                }
            }))
            
            addItemProvider(GameList237V2Style2Provider(object : GameListCallback {
                override fun onMoreClick(position: Int) {
                    onMoreClick(3, position)
                }
                
                override fun onItemClick(position: Int, bean: GameV2Bean) {
                    onItemClick(3, position, bean)
                }
                
                override fun onItemExposure(position: Int, bean: GameV2Bean) {
                    onItemExposure(3, position, bean)
                }
            }))
            
            addItemProvider(GameListV2Style3Provider(object : GameListCallback {
                override fun onMoreClick(position: Int) {
                    onMoreClick(4, position)
                }
                
                override fun onItemClick(position: Int, bean: GameV2Bean) {
                    onItemClick(4, position, bean)
                }
                
                override fun onItemExposure(position: Int, bean: GameV2Bean) {
                    onItemExposure(4, position, bean)
                }
            }))
            
            addItemProvider(GameList237V2Style4Provider(object : GameListCallback {
                override fun onMoreClick(position: Int) {
                    onMoreClick(5, position)
                }
                
                override fun onItemClick(position: Int, bean: GameV2Bean) {
                    onItemClick(5, position, bean)
                }
                
                override fun onItemExposure(position: Int, bean: GameV2Bean) {
                    onItemExposure(5, position, bean)
                }
            }))
            
            addItemProvider(GameListV2ClassificationItemProvider(object : GameListV2ClassificationItemProvider.ItemCallback {
                override fun onMoreClick(categoryArea: GameV2CategoryAreaBean) {
                    onMoreClick2Classification(categoryArea)
                }
                
                // The category area is passed along, so the module name is the area's name and the
                // exposure key includes the area id.
                override fun onItemClick(position: Int, bean: GameV2Bean, categoryArea: GameV2CategoryAreaBean) {
                    onItemClick(7, position, bean, categoryArea)
                }
                
                override fun onItemExposure(position: Int, bean: GameV2Bean, categoryArea: GameV2CategoryAreaBean) {
                    onItemExposure(7, position, bean, categoryArea)
                }
            }))
            
            addItemProvider(ClassificationProvider(object : ClassificationProvider.CategoryClickListener {
                override fun onCategoryClick(categoryPosition: Int, category: GameV2CategoryBean) {
                    // Returns without opening anything when the fragment has no context.
                    GameClassificationActivity.start(context ?: return, category.type, StringDecoder.decode(""), category.name)
                }
            }))
            
            addItemProvider(GameStaggeredAdapter(object : GameListCallback {
                // Only clicks are reported here; the empty more and exposure callbacks send
                // nothing.
                override fun onItemClick(position: Int, bean: GameV2Bean) {
                    onItemClick(9, position, bean)
                }
                
                override fun onMoreClick(position: Int) {
                }
                
                override fun onItemExposure(position: Int, bean: GameV2Bean) {
                }
            }))
        }
    }
    
    /**
     * 跳转到搜索页面
     */
    private fun goSearch() {
        context?.let {
            // Uses a shared element transition from bgSearch to the search page, passing the
            // current hot keyword.
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.bgSearch, StringDecoder.decode(""))
            // 跳转搜索页面
            JointGameSearchActivity.start(it, currentBannerHotKeyword, compat.toBundle())
        }
    }
    
    /**
     * Returns the category area's name when one is given and its name is not null. Otherwise it
     * looks up a decoded name by type. Types 7 and 10, and any number not listed, give an empty
     * string; for example, modular(7) returns "" while modular(7, area) returns the area's name.
     */
    private fun modular(type: Int, categoryArea: GameV2CategoryAreaBean? = null): String {
        return categoryArea?.name
            ?: when (type) {
                0 -> StringDecoder.decode("")
                1 -> StringDecoder.decode("")
                2 -> StringDecoder.decode("")
                3 -> StringDecoder.decode("")
                4 -> StringDecoder.decode("")
                5 -> StringDecoder.decode("")
                6 -> StringDecoder.decode("")
                8 -> StringDecoder.decode("")
                9 -> StringDecoder.decode("")
                11 -> StringDecoder.decode("")
                else -> ""
            }
    }
    
    /**
     * Banner exposure works like the banner click. Type 5 with a bean goes through onItemExposure
     * with module type 1. Type 6 with a theme sends its own event, once per theme prdId. Other
     * records send nothing.
     */
    private fun onBannerItemExposure(position: Int, banner: HistoryRecord) {
        val gameV2Bean = banner.bean
        val theme = banner.theme
        if (banner.type == 5 && gameV2Bean != null) {
            onItemExposure(1, position, gameV2Bean)
        } else if (banner.type == 6 && theme != null) {
            // Shares type 1 with bean banners. A theme whose prdId equals a game's prdId would
            // therefore share that game's exposure key.
            val exposureKey = ExposureKey(1, theme.prdId)
            if (!itemExposure.contains(exposureKey)) {
                EventLogger.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), modular(1))
                    .putString(StringDecoder.decode(""), theme.productName)
                    .putString(StringDecoder.decode(""), theme.prdId)
                    .putString(StringDecoder.decode(""), theme.productName)
                    .putInt(StringDecoder.decode(""), theme.periodNum)
                    .putLong(StringDecoder.decode(""), theme.posterPictureId)
                    .putString(StringDecoder.decode(""), theme.posterPictureName).send()
                itemExposure += exposureKey
            }
        }
    }
    
    /**
     * No duplicate check: every call notifies GameSdkHelper with the game and sends one click
     * event. The position argument is not used in the event.
     */
    private fun onItemClick(type: Int, position: Int, gameV2Bean: GameV2Bean, categoryArea: GameV2CategoryAreaBean? = null) {
        GameSdkHelper.getInstance().onEvent(gameV2Bean.prdId, gameV2Bean.productName)
        GameSdkHelper.getInstance().setEnabled(true)
        val moduleName = modular(type, categoryArea)
        // Type 1 uses the rotating picture, 4 the banner picture and 9 the game level picture;
        // every other type uses the icon. For example, a Style3 click (type 4) logs
        // bannerPictureId.
        val pictureId = when (type) {
            1 -> gameV2Bean.rotatingPictureId
            4 -> gameV2Bean.bannerPictureId
            9 -> gameV2Bean.gameLevelPictureId
            else -> gameV2Bean.iconPictureId
        }
        val pictureName = when (type) {
            1 -> gameV2Bean.rotatingPictureName
            4 -> gameV2Bean.bannerPictureName
            9 -> gameV2Bean.gameLevelPictureName
            else -> gameV2Bean.iconPictureName
        }
        EventLogger.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), moduleName)
            .putString(StringDecoder.decode(""), gameV2Bean.prdId)
            .putString(StringDecoder.decode(""), gameV2Bean.productName)
            .putInt(StringDecoder.decode(""), pictureId)
            .putString(StringDecoder.decode(""), pictureName)
            .send()
    }
    
    private fun onItemExposure(type: Int, position: Int, gameBean: GameV2Bean, categoryArea: GameV2CategoryAreaBean? = null) {
        // The key includes the category area id, so the same game shown in two areas is reported
        // once per area. Calls without an area use a null category.
        val exposureKey = ExposureKey(type, gameBean.prdId, categoryArea?.id)
        if (!itemExposure.contains(exposureKey)) {
            val moduleName = modular(type, categoryArea)
            val pictureId = when (type) {
                1 -> gameBean.rotatingPictureId
                4 -> gameBean.bannerPictureId
                9 -> gameBean.gameLevelPictureId
                else -> gameBean.iconPictureId
            }
            val pictureName = when (type) {
                1 -> gameBean.rotatingPictureName
                4 -> gameBean.bannerPictureName
                9 -> gameBean.gameLevelPictureName
                else -> gameBean.iconPictureName
            }
            EventLogger.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), moduleName)
                .putString(StringDecoder.decode(""), gameBean.productName)
                .putString(StringDecoder.decode(""), gameBean.prdId)
                .putString(StringDecoder.decode(""), gameBean.productName)
                .putInt(StringDecoder.decode(""), pictureId)
                .putString(StringDecoder.decode(""), pictureName)
                .send()
            // The key is added only after sending; the set is cleared on every header refresh.
            itemExposure += exposureKey
        }
    }
    
    /**
     * Opens the more page while attached. The module name comes from type, and defaultType is
     * passed through unchanged.
     */
    private fun onMoreClick(type: Int, defaultType: Int) {
        val moduleName = modular(type)
        // 点击更多，跳转页面处理
        context?.let {
            GameListMoreActivity.start(it, defaultType, StringDecoder.decode(""), moduleName)
        }
        // Type 6 opens the page but skips the click event.
        if (type != 6) {
            EventLogger.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), moduleName)
                .send()
        }
    }
    
    private fun onMoreClick2Classification(categoryArea: GameV2CategoryAreaBean) {
        // 跳转到游戏分类页面
        GameClassificationActivity.start(context ?: return, categoryArea.id, StringDecoder.decode(""), categoryArea.name)
    }
    
    private fun onSelectBanner2UpdateToolbarColor(banner: HistoryRecord) {
        // getColor() must return a string that Color.parseColor accepts, such as #RRGGBB. This
        // value becomes the start of the toolbar blend.
        this@GameList237Fragment.startColor = Color.parseColor(banner.getColor())
        updateToolbarColor(appBarLayoutVerticalOffset)
        // The second gradient view starts from the same banner color.
        binding.bgGradientView2.setStartColor(startColor)
    }
    
    /**
     * 更新顶部工具栏的颜色
     */
    private fun updateToolbarColor(scrollOffset: Int) {
        // endColor is used only once the toolbar is fully past the gradient height.
        val endColor: Int = Color.parseColor(StringDecoder.decode(""))
        // Returns early to avoid dividing by 0.
        if (0 == toolbarGradientH) return // 避免除以0
        // The fraction is the offset over the gradient height. With a height of 60px, an offset of
        // 30px gives 0.5: bgGradientView2 is half transparent, gameTitleImg2 half visible, and the
        // background halfway between startColor and white.
        val fraction: Float = scrollOffset.toFloat() / toolbarGradientH
        
        // 渐变完成 -> 纯色工具栏状态
        if (fraction > 1f) {
            // When the fraction is above 1, the toolbar locks to a white background and the search
            // box switches to endColor. A fraction of exactly 1 still goes through the blend
            // branch and gives pure white.
            binding.bgGradientView2.alpha = 0f
            binding.gameTitleImg2.alpha = 1f
            binding.bgGradientView.setBackgroundColor(Color.WHITE)
            binding.bgSearch.setColor(endColor)
        } else {
            // 渐变过程
            binding.bgGradientView2.alpha = 1 - fraction
            binding.gameTitleImg2.alpha = fraction
            val evaluate = ArgbEvaluator().evaluate(fraction, startColor, Color.WHITE)
            // ArgbEvaluator returns an Any holding an Int; if the cast fails, white is used.
            val color = (evaluate as? Int) ?: Color.WHITE
            binding.bgGradientView.setBackgroundColor(color)
            binding.bgSearch.setColor(Color.WHITE)
        }
    }
    
    /**
     * 曝光mark
     *
     * @property type 类型
     * @property markKeyWord 标识关键字
     * @property categoryType 分类id
     */
    data class ExposureKey(val type: Int, val markKeyWord: String, val categoryType: Int? = null) {
        /**
         * When this key's categoryType is null, the comparison ignores the other key's category;
         * otherwise all three fields must match.
         */
        override fun equals(other: Any?): Boolean {
            val that = other as? ExposureKey ?: return false
            return if (this.categoryType == null) {
                this.type == that.type && this.markKeyWord == that.markKeyWord
            } else {
                this.type == that.type && this.markKeyWord == that.markKeyWord && this.categoryType == that.categoryType
            }
        }
        
        override fun hashCode(): Int {
            // A null category counts as 0. For example, (2, "a", null) hashes to (2*31 +
            // "a".hashCode())*31 + 0.
            val hashCode = this.type * 31 + this.markKeyWord.hashCode()
            return hashCode * 31 + (this.categoryType ?: 0)
        }
        
        override fun toString(): String {
            // Joins decoded labels with the type, the keyword and the category, which is printed
            // as null when absent.
            return StringDecoder.decode("") + type + StringDecoder.decode("") + markKeyWord +
                StringDecoder.decode("") + categoryType + ""
        }
    }
}
