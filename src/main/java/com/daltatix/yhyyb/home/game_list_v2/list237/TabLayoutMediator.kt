/*
 * Keeps a TabLayout and a RecyclerView in step, treating tab i as list position i. Selecting a tab
 * collapses the AppBarLayout and smooth-scrolls so that item snaps to the top. When a scroll the
 * user started settles, the tab for the first fully visible item is selected. Two flags shared by
 * the listeners stop these paths from feeding each other: isSmoothScrolling makes the idle state
 * after a tab-driven scroll skip the tab update, and ignoreTabSelection stops a programmatic
 * select from scrolling again. setTabs installs both listeners and release removes them.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lanmelor.EventLogger
import com.lanmelor.ItemInfo
import com.lanmelor.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameList237V2TabItemBinding

class TabLayoutMediator(
    private val context: Context,
    private val tabLayout: TabLayout,
    private val recyclerView: RecyclerView,
    private val appBarLayout: AppBarLayout,
) {

    private val tabItems = mutableListOf<ItemInfo>()
    /**
     * Set when a tab starts a smooth scroll and cleared by the next idle scroll state.
     */
    private var isSmoothScrolling = false
    private var ignoreTabSelection = false

    private val tabSelectedListener : TabLayout.OnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            /**
             * A null tab scrolls to position 0. Restyling and the event run only for a non-null
             * tab, and the tab name falls back to empty when its index is past tabItems.
             */
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!ignoreTabSelection) {
                    appBarLayout.setExpanded(false, false)
                    isSmoothScrolling = true
                    smoothScrollToPosition(tab?.position ?: 0)
                }
                tab?.let {
                    updateTabStyle(it, true)
                    EventLogger.EventBuilder(StringDecoder.lookupText(""))
                        .putString(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                        .putString(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                        .putString(StringDecoder.lookupText(""), tabItems.getOrNull(it.position)?.name.orEmpty())
                        .send()
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { updateTabStyle(it, false) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        }
    }
    private val recyclerViewScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            /**
             * The first idle state after a tab-driven scroll only clears the flag. Otherwise the
             * settled list could pick a different tab than the one tapped, for example when the
             * target item cannot reach the top.
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSmoothScrolling) {
                        isSmoothScrolling = false
                        return
                    }
                    selectTabForVisibleItem()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        }
    }

    /**
     * Compares the height left visible on screen, from getGlobalVisibleRect, with the view's full
     * height. A position with no laid-out view counts as not visible, and a 300 px item showing
     * 200 px gives false.
     */
    private fun isItemFullyVisible(position: Int, recyclerView: RecyclerView, layoutManager: LinearLayoutManager): Boolean {
        val itemView = layoutManager.findViewByPosition(position) ?: return false

        val itemRect = Rect()
        val isVisible = itemView.getGlobalVisibleRect(itemRect)

        // 检查 item 的高度是否完全显示在视图中（可以根据需要添加边距）
        val itemHeight = itemRect.bottom - itemRect.top
        val itemTotalHeight = itemView.height

        return isVisible && itemHeight >= itemTotalHeight
    }

    private fun smoothScrollToPosition(position: Int) {
        // SNAP_TO_START aligns the target's top with the list's top, and the deceleration phase
        // takes a fixed 500 ms whatever the distance.
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            override fun calculateTimeForDeceleration(dx: Int): Int {
                return 500 // 滚动持续时间
            }
        }.apply {
            targetPosition = position
        }
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Chooses the first fully visible item and clamps it to the last tab, so with 5 tabs item 7
     * selects tab 4. If no item is fully visible, it falls back to the first visible position
     * unclamped; getTabAt returns null when no tab has that index, and the selection then stays
     * unchanged.
     */
    private fun selectTabForVisibleItem() {
        if (tabItems.isEmpty()) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        var fullyVisibleItem : Int? = null
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            if (isItemFullyVisible(i,recyclerView,layoutManager)) {
                fullyVisibleItem = i
                break
            }
        }
        val targetIndex = fullyVisibleItem?.let {
            if (it >= tabItems.size) {
                tabItems.size - 1
            } else {
                it
            }
        } ?: firstVisibleItemPosition

        tabLayout.getTabAt(targetIndex)?.let { tab ->
            ignoreTabSelection = true
            tab.select()
            ignoreTabSelection = false
        }
    }

    /**
     * Only tabs with a custom view are restyled. Selected tabs get a visible indicator, bold text
     * and one color; unselected tabs get a hidden indicator, normal text and the other color.
     */
    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.let {
            val binding = LayoutGameList237V2TabItemBinding.bind(it)
            binding.vTabItem.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            binding.tvTabItem.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            binding.tvTabItem.setTextColor(Color.parseColor(
                if (isSelected) {
                    StringDecoder.lookupText("")
                } else {
                    StringDecoder.lookupText("")
                }
            ))

        }
    }

    /**
     * Replaces all tabs and names. The listeners are added only after the tabs, so the first tab,
     * which TabLayout selects automatically, never triggers onTabSelected; that is why index 0 is
     * styled as selected by hand.
     */
    fun setTabs(tabs: List<ItemInfo>) {
        tabItems.clear()
        tabItems.addAll(tabs)
        tabLayout.removeAllTabs()

        tabs.forEachIndexed { index, tabItem ->
            val tab = tabLayout.newTab()
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.layout_game_list_237_v2_tab_item, null)
            val binding = LayoutGameList237V2TabItemBinding.bind(customView)
            binding.tvTabItem.text = tabItem.name
            customView.tag = index

            customView.setBackgroundResource(android.R.color.transparent)
            tab.customView = customView
            updateTabStyle(tab,index == 0)
            tabLayout.addTab(tab)
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        recyclerView.addOnScrollListener(recyclerViewScrollListener)

    }

    /**
     * Detaches both listeners, then clears the tabs and names; setTabs can set the mediator up
     * again afterwards.
     */
    fun release() {
        recyclerView.removeOnScrollListener(recyclerViewScrollListener)
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        tabLayout.removeAllTabs()
        tabItems.clear()
    }

}
