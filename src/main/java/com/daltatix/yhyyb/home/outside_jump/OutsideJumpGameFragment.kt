/*
 * Builds a game page split into categories: each category from the view model becomes a tab in
 * tbClassification and a OutsideJumpGameListFragment page in vp2Classification, and the header
 * gradient is recoloured to match the selected category. lazyInitData asks the view model for the
 * categories and the guild config. The observers registered in initView then rebuild the tabs and
 * pages and trigger the search-keyword and own-guild requests. Guild popups (recommend list,
 * guide, audit result, speed pass) are added to flDialogContainer whenever the matching LiveData
 * emits. EventBus events arriving while the view exists can toggle activity entries or jump to a
 * category; a ClassifyId that arrives before the list loads is kept in currentClassifyId and
 * applied once the tabs exist.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.ResourceUtils
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.ClickUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import com.lanmelor.EventLogger
import com.lanmelor.ClassifyId
import com.lanmelor.ClassifyVO
import com.lanmelor.ConfigUpdatedEvent
import com.lanmelor.CountedItem
import com.lanmelor.StringLookup
import com.lanmelor.AccountManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItem2Binding
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItemBinding
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameBinding
import com.daltatix.yhyyb.home.game_list_v2.SearchGameHotKeyBanner
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsApplyAuditResultView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsExplanationsTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsFloatingActionButton
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsGuideView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsJoinTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsRecommendView
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.Subscribe

class OutsideJumpGameFragment : ViewPagerLazyFragment<PageOutsideJumpGameBinding>() {
    /**
     * Scoped to the host activity rather than this fragment, so the same instance is returned to
     * anything in that activity asking for this class, and it outlives this fragment's view.
     */
    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideJumpGameViewModel::class.java)
    }
    private val outsideJumpGameRecentlyPlayAdapter by lazy { OutsideJumpGameRecentlyPlayAdapter() }
    private val outsideJumpGameClassificationAdapter by lazy { OutsideJumpGameClassificationAdapter() }
    private val vpAdapter by lazy { ViewPagerFragmentAdapter(this) }
    /**
     * Non-null only while a recommend popup is on screen. It is cleared in that popup's onDismiss
     * callback and tells both the recommend observer and onSecondaryResume whether a popup is
     * already up.
     */
    private var guildsRecommendView: GuildsRecommendView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered before the view is built and unregistered in onDestroyView, so both
        // subscribers below, which touch binding, only receive events during the view's lifetime.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(event: ConfigUpdatedEvent) {
        // With no ad config nothing changes. A type-three activity takes precedence: if one
        // exists, only the speed pass entry is shown and the rank entry keeps its current
        // visibility. Otherwise the speed pass entry is hidden and the rank entry is visible only
        // when a type-two activity exists.
        val adConfig = AccountManager.getInstance().adConfig ?: return
        val speedPassActivity = adConfig.acitivityList.firstOrNull { it.isTypeThree() }
        if (speedPassActivity == null) {
            binding.speedPassEnterView.hide()
            val personRankActivity = adConfig.acitivityList.firstOrNull { it.isTypeTwo() }
            if (personRankActivity != null) {
                binding.ivPersonRankEnter.visibility = View.VISIBLE
            } else {
                binding.ivPersonRankEnter.visibility = View.GONE
            }
        } else {
            binding.speedPassEnterView.show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSecondaryResume() {
        super.onSecondaryResume()
        // Passes whether a recommend popup is currently shown, so the view model can decide what
        // to request on return to this page.
        outsideJumpGameViewModel.requestMineGuildsOnSecondaryResume(guildsRecommendView != null)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideJumpGameBinding {
        return PageOutsideJumpGameBinding.inflate(inflater, container, false)
    }

    @Subscribe
    fun onMessageEvent(classId: ClassifyId) {
        // Before the category list has loaded, only the id is stored below, and the list observer
        // selects it later. Changing the page lets the tab mediator select the tab, which restyles
        // it and updates the header. Exceptions from setCurrentItem are swallowed.
        if (classifyVOList.isNotEmpty()) {
            val tabIndex = classifyVOList.indexOfFirst { it.id == classId.classifyId }
            if (tabIndex >= 0) {
                try {
                    binding.vp2Classification.setCurrentItem(tabIndex, false)
                } catch (e: Exception) {
                }
            }
        }
        // Stored even when no tab matches the id, so a later list load can still pick it.
        currentClassifyId = classId.classifyId
    }

    override fun initView() {
        binding.tbClassification.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                // During the list observer's attach and setCurrentItem calls, classifyVOList still
                // holds the previous list (empty on first load), because it is replaced only at
                // the end of that observer. This bounds check stops stale indexing in that window,
                // and the observer calls updateHeader itself afterwards.
                if (classifyVOList.isNotEmpty() && tab.position >= 0 && tab.position < classifyVOList.size) {
                    val classifyBean = classifyVOList[tab.position]
                    currentClassifyId = classifyBean.id
                    updateHeader(classifyBean)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // Keeps one neighbouring category page alive on each side of the current one.
        binding.vp2Classification.setOffscreenPageLimit(1)
        binding.vp2Classification.adapter = vpAdapter

        ClickUtils.applySingleDebouncing(binding.ivMineGuilds) {
            val context = this@OutsideJumpGameFragment.context ?: return@applySingleDebouncing
            // Acts only when the view model already holds the user's own guild. It opens that
            // guild's home by id and logs a click event.
            outsideJumpGameViewModel.mineGuildsInfo?.let {
                WanUtil.openGuildsHome(context, StringLookup.decode(""), it.id)
                EventLogger.EventBuilder(StringLookup.decode(""))
                    .putString(StringLookup.decode(""), StringLookup.decode(""))
                    .putString(StringLookup.decode(""), StringLookup.decode(""))
                    .send()
            }
        }
        // Sub-button 1 asks the view model whether creating a guild is allowed, sub-button 3 opens
        // the explanations dialog, and sub-button 2 opens guild search with no preset.
        binding.guildsFloatingActionButton.callback = object : GuildsFloatingActionButton.Callback {
            override fun onSubButton1() {
                showGuildsJoinTips()
            }

            override fun onSubButton3() {
                showGuildsExplanationsTips()
            }

            override fun onSubButton2() {
                context?.let {
                    OutsideGameGuildsSearchActivity.start(it, null)
                }
            }
        }
        ClickUtils.applySingleDebouncing(binding.bgSearch) {
            go2Search()
        }
        // A vertical banner rotating every 3000 ms with swiping disabled. Tapping any item opens
        // search, and page changes keep currentBannerHotKeyword on the keyword currently visible,
        // so search starts with what the user sees.
        binding.searchBanner
            .addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(searchHotKeyBanner)
            .setOrientation(Banner.VERTICAL)
            .setLoopTime(3000)
            .setUserInputEnabled(false)
            .setIntercept(false)
            .setStartPosition(0)
            .setOnBannerListener { _, _ -> go2Search() }
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Range check against itemCount guards getData during data swaps.
                    if (position >= 0 && position < searchHotKeyBanner.itemCount) {
                        currentBannerHotKeyword = searchHotKeyBanner.getData(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        binding.ivPersonRankEnter.setOnClickListener {
            val context = this.context ?: return@setOnClickListener
            // The type-two link is looked up at click time, not cached, so it reflects the latest
            // config. With no config or no link the click does nothing.
            val speedPassActivityUrl = AccountManager.getInstance().adConfig
                ?.acitivityList
                ?.firstOrNull { it.isTypeTwo() }
                ?.linkUrl
            if (speedPassActivityUrl == null) return@setOnClickListener
            WanUtil.postWebRequest(context, speedPassActivityUrl, StringLookup.decode(""))
        }
        binding.speedPassEnterView.setOnClickListener {
            val context = this.context ?: return@setOnClickListener
            // Same lookup for the type-three activity. The event is logged only after a link was
            // found and the request was posted.
            val speedPassActivityUrl = AccountManager.getInstance().adConfig
                ?.acitivityList
                ?.firstOrNull { it.isTypeThree() }
                ?.linkUrl
            if (speedPassActivityUrl == null) return@setOnClickListener
            WanUtil.postWebRequest(context, speedPassActivityUrl, StringLookup.decode(""))
            EventLogger.builder(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .send()
        }
        // Every recently-played item opens the same page; the position is not used.
        outsideJumpGameRecentlyPlayAdapter.setOnItemClickListener { adapter, view, position ->
            context?.let {
                WanUtil.startPage(it, StringLookup.decode(""))
            }
        }
        outsideJumpGameClassificationAdapter.setOnItemClickListener { _, _, position ->
            if (outsideJumpGameClassificationAdapter.setSelected(position)) {
                binding.vp2Classification.setCurrentItem(position, false)
            }
        }
        outsideJumpGameViewModel.outsideJumpClassifyListLiveData.observe(this) {
            // A null result is treated like an empty list. Empty shows the empty state and clears
            // classifyVOList. Non-empty shows content, builds tabs and pages, selects the
            // remembered category, and only then requests search info and own-guild data.
            val classifyBeanList = it?.classifyVOList.orEmpty()
            if (classifyBeanList.isNotEmpty()) {
                binding.statusLayout.showLastChild()
                TabLayoutMediator(binding.tbClassification, binding.vp2Classification) { tab, position ->
                    if (position < classifyBeanList.size) {
                        val classifyBean = classifyBeanList[position]
                        // Category id -2 uses the second tab layout, which has an indicator but no
                        // text. Its position is recorded in fastestMakePosition, and every tab's
                        // position is put in the view tag, so updateTab can tell which binding
                        // fits a given custom view.
                        val tabItemView = if (classifyBean.id == -2L) {
                            fastestMakePosition = position
                            LayoutInflater.from(requireContext())
                                .inflate(R.layout.layout_outside_jump_game_tab_item_2, null).apply {
                                    tag = position
                                    tab.customView = this
                                }
                        } else {
                            val view = LayoutInflater.from(requireContext())
                                .inflate(R.layout.layout_outside_jump_game_tab_item, null)
                            LayoutOutsideJumpGameTabItemBinding.bind(view).apply {
                                tvTabItem.text = classifyBean.name
                                view.apply {
                                    tag = position
                                    tab.customView = this
                                }
                            }
                            view
                        }
                        // Initial styling marks only the first tab as selected. The setCurrentItem
                        // call below then fires the select/unselect callbacks if another index is
                        // chosen.
                        updateTab(tab, position == 0)
                    }
                }.attach()
                // Fresh list fragments are created on every emission, each handed its own
                // ClassifyVO before the adapter is notified.
                vpAdapter.setFragmentList(
                    classifyBeanList.map {
                        OutsideJumpGameListFragment().apply {
                            classificationBean = it
                        }
                    }
                ).notifyDataSetChanged()
                // 默认选中第一个
                if (classifyBeanList.isNotEmpty()) {
                    // Falls back to the first page when nothing is remembered or the id is absent.
                    // For example, with ids [0, 5, -2]: a currentClassifyId of 5 gives index 1,
                    // while 9 or null gives 0.
                    var index = 0
                    if (currentClassifyId != null) {
                        val findIndex = classifyBeanList.indexOfFirst { classifyBean ->
                            classifyBean.id == currentClassifyId
                        }
                        if (findIndex >= 0) {
                            index = findIndex
                        }
                    }
                    binding.vp2Classification.setCurrentItem(index, false)
                    // Called directly because onTabSelected cannot resolve the category yet;
                    // classifyVOList is still the old list here.
                    updateHeader(classifyBeanList[index])
                }
                outsideJumpGameViewModel.requestSearchInfo()
                // currentClassifyId may still be null here if no category was ever remembered.
                outsideJumpGameViewModel.requestMineGuildsOnLazyInitData(currentClassifyId)
            } else {
                binding.statusLayout.showEmpty()
            }
            // Replaced last, after tabs and pages were built; see the check in onTabSelected.
            classifyVOList.clear()
            classifyVOList.addAll(classifyBeanList)
        }
        outsideJumpGameViewModel.listScrollStateChangeLiveData.observe(this) {
            binding.guildsFloatingActionButton.setState(it)
        }
        outsideJumpGameViewModel.mineGuildsInfoLiveData.observe(this) {
            // Having an own guild shows the shortcut icon and hides the floating button; having
            // none does the reverse, so exactly one of them is visible.
            if (it != null) {
                binding.ivMineGuilds.visibility = View.VISIBLE
                binding.guildsFloatingActionButton.visibility = View.GONE
            } else {
                binding.ivMineGuilds.visibility = View.GONE
                binding.guildsFloatingActionButton.visibility = View.VISIBLE
            }
        }
        outsideJumpGameViewModel.gameSearchInfoLiveData.observe(this) {
            // Seeds the keyword with the first entry so search works before the banner first
            // changes page. An empty list keeps the old keyword while the banner is emptied.
            if (it.hotKeywordList.isNotEmpty()) {
                currentBannerHotKeyword = it.hotKeywordList.firstOrNull()?.keyword.orEmpty()
            }
            binding.searchBanner.setDatas(it.hotKeywordList.map { it.keyword })
        }
        outsideJumpGameViewModel.guildsRecommendListLiveData.observe(this) { list ->
            if (guildsRecommendView == null) {
                val context = context ?: return@observe
                val recommendView = GuildsRecommendView(context).apply {
                    callback = object : GuildsRecommendView.Callback {
                        override fun onJoinClick(countedItem: CountedItem) {
                            outsideJumpGameViewModel.guildsJoin(countedItem, StringLookup.decode(""))
                        }

                        override fun onItemClick(countedItem: CountedItem) {
                            WanUtil.openGuildsDetail(context, StringLookup.decode(""), countedItem.item.id)
                        }

                        override fun onDismiss() {
                            guildsRecommendView = null
                            outsideJumpGameViewModel.guildsRecommendDismiss()
                        }
                    }
                }
                guildsRecommendView = recommendView
                recommendView.show(binding.flDialogContainer, list.toMutableList())
            }
        }
        outsideJumpGameViewModel.updateGuildsRecommendLiveData.observe(this) {
            guildsRecommendView?.updateList(it.toMutableList())
        }
        outsideJumpGameViewModel.guildsRecommendDismissLiveData.observe(this) {
            guildsRecommendView?.dismiss()
        }
        outsideJumpGameViewModel.guildsGuideListLiveData.observe(this) {
            if (!it) return@observe
            val context = this.context ?: return@observe
            GuildsGuideView(context).show(binding.flDialogContainer)
        }
        outsideJumpGameViewModel.guildsEnterResultLiveData.observe(this) {
            this.context?.let { context ->
                ResourceUtils.showShortToast(context, StringLookup.decode(""))
            }
            // Audit value 1 refreshes the popup with the returned guild list. Value 0 opens the
            // joined guild's home and closes the popup. Any other value only shows the toast.
            if (it.enterAudit.enterAuditValue == 1) {
                guildsRecommendView?.updateList(it.guildList.toMutableList())
            } else if (it.enterAudit.enterAuditValue == 0) {
                this.context?.let { context ->
                    WanUtil.openGuildsHome(context, StringLookup.decode(""), it.guildId)
                }
                guildsRecommendView?.dismiss()
            }
        }
        // The failure payload is appended to the toast text.
        outsideJumpGameViewModel.guildsEnterFailedLiveData.observe(this) {
            this.context?.let { context ->
                ResourceUtils.showShortToast(context, StringLookup.decode("") + it)
            }
        }
        // Confirm opens the own guild's home only if that info is loaded; reapply goes back to
        // guild search.
        outsideJumpGameViewModel.guildsApplyAuditResultLiveData.observe(this) { list ->
            val context = context ?: return@observe
            GuildsApplyAuditResultView(context).apply {
                callback = object : GuildsApplyAuditResultView.AuditResultCallback {
                    override fun onConfirm() {
                        outsideJumpGameViewModel.mineGuildsInfo?.let {
                            WanUtil.openGuildsHome(context, StringLookup.decode(""), it.id)
                        }
                    }

                    override fun onReapply() {
                        OutsideGameGuildsSearchActivity.start(context, null)
                    }
                }
                show(this@OutsideJumpGameFragment.binding.flDialogContainer, list)
            }
        }
        // Create-permission results arrive here after showGuildsJoinTips. Allowed opens the create
        // page; disallowed shows a tips dialog whose confirm leads to the explanations dialog.
        outsideJumpGameViewModel.allowCreateGuildsLiveData.observe(this) {
            val context = this.context ?: return@observe
            WanUtil.openCreateGuilds(context, StringLookup.decode(""))
        }
        outsideJumpGameViewModel.disAllowCreateGuildsLiveData.observe(this) {
            val context = this.context ?: return@observe
            GuildsJoinTipsDialog.show(context, it, object : GuildsJoinTipsDialog.ConfirmCallback {
                override fun onConfirm() {
                    showGuildsExplanationsTips()
                }

                override fun onCancel() {

                }
            })
        }
        outsideJumpGameViewModel.speedPassPopLiveData.observe(this) {
            val context = this.context ?: return@observe
            // The popup is added into the shared dialog container with the emitted data.
            SpeedPassPopView(context).show(binding.flDialogContainer, it)
        }
    }

    override fun initData() {

    }

    private fun go2Search() {
        val context = this.context ?: return
        // Animates the search background into the search screen as a shared element. The keyword
        // passed is the one the banner currently shows, which may be empty if no keywords have
        // loaded.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(),
            binding.bgSearch,
            StringLookup.decode("")
        )
        OutsideGameSearchActivity.launch(context, currentBannerHotKeyword, options.toBundle())
    }

    override fun lazyInitData() {
        super.lazyInitData()
        // The loading state stays until the category observer switches to content or empty.
        binding.statusLayout.showLoading()
        outsideJumpGameViewModel.requestClassifyList()
        outsideJumpGameViewModel.requestGuildsConfig()
    }

    private fun updateHeader(classificationBean: ClassifyVO) {
        // Picks a header gradient by category id: 0 and -2 each have their own pair of colours,
        // and every other id shares a third.
        when (classificationBean.id) {
            0L -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringLookup.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringLookup.decode("")))
            }
            -2L -> {
                // 最快
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringLookup.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringLookup.decode("")))
            }
            else -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringLookup.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringLookup.decode("")))
            }
        }
    }

    /**
     * Set by ClassifyId events and by tab selection. It chooses the initial tab when the category
     * list reloads and is passed to the own-guild request.
     */
    private var currentClassifyId: Long? = null

    private val searchHotKeyBanner by lazy { SearchGameHotKeyBanner() }

    private val classifyVOList = mutableListOf<ClassifyVO>()

    private var currentBannerHotKeyword: String = ""

    /**
     * Stays -1 until a tab for category id -2 has been built; updateTab uses it to pick the tab
     * layout binding.
     */
    private var fastestMakePosition: Int = -1

    private fun updateTab(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs without a custom view are ignored. The tag holds the tab's position from the
        // mediator, so comparing it with fastestMakePosition selects the -2 layout. That tab only
        // toggles its indicator, while normal tabs also switch between bold white text and
        // normal-weight text.
        val customTabItemView = tab.customView ?: return
        if (fastestMakePosition != -1 && customTabItemView.tag == fastestMakePosition) {
            LayoutOutsideJumpGameTabItem2Binding.bind(customTabItemView).apply {
                vTabItem.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        } else {
            LayoutOutsideJumpGameTabItemBinding.bind(customTabItemView).apply {
                vTabItem.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                tvTabItem.typeface = if (isSelected) Typeface.defaultFromStyle(Typeface.BOLD) else
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                tvTabItem.setTextColor(
                    if (isSelected) Color.WHITE else Color.parseColor(StringLookup.decode(""))
                )
            }
        }
    }

    private fun showGuildsExplanationsTips() {
        // Shows the guild description from the loaded config, or an empty text if the config is
        // not loaded. Create goes through the same permission check as sub-button 1, and join
        // opens guild search.
        val context = context ?: return
        GuildsExplanationsTipsDialog.show(
            context,
            outsideJumpGameViewModel.guildsConfigInfo?.description.orEmpty(),
            object : GuildsExplanationsTipsDialog.TipsCallback {
                override fun onCreateClicked() {
                    showGuildsJoinTips()
                }

                override fun onJoinClicked() {
                    OutsideGameGuildsSearchActivity.start(context, null)
                }
            }
        )
    }

    private fun showGuildsJoinTips() {
        // Only triggers the check; the outcome is handled by the allowCreate and disAllowCreate
        // observers in initView.
        outsideJumpGameViewModel.guildsAllowCreate()
    }
}
