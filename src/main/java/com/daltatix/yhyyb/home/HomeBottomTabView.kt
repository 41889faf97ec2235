/*
 * Lays out the home screen's bottom tabs as equal-width children of a horizontal row, one
 * HomeBottomTab per BottomTabItem. setTabs rebuilds the children and stores the item list.
 * selectTab records the chosen index, notifies the listener and restyles each tab through
 * updateTabs. Tabs are only styled once selectTab runs, so callers set the tabs first and then
 * select one.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lanmelor.BottomTabItem

/**
 * 首页底部 Tab 容器。
 */
class HomeBottomTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle) {

    interface SelectedListener {
        fun onTabSelected(index: Int)
        fun onTabUnselected(index: Int)
    }

    /**
     * Receives onTabUnselected for the old index and onTabSelected for the new one, each only when
     * a child exists at that index; re-selecting index 1 fires both for 1.
     */
    var selectedListener: SelectedListener? = null

    private var tabs: List<BottomTabItem> = emptyList()
    /**
     * setTabs does not reset this, so a rebuilt row keeps the previous index.
     */
    private var selectedIndex = 0

    init {
        orientation = HORIZONTAL
    }

    fun setTabs(items: List<BottomTabItem>) {
        tabs = items
        removeAllViews()

        if (items.isEmpty()) return

        items.mapIndexed { index, tab ->
            HomeBottomTab(context).apply {
                this.position = index
                // Outside-jump tabs get style 2 and all others style 1.
                this.style = if (tab.outsideJump) 2 else 1
                this@HomeBottomTabView.addView(this)
                setOnClickListener { selectTab(index) }
            }
        }
    }

    fun getTabAt(index: Int): HomeBottomTab? = getChildAt(index) as? HomeBottomTab

    fun selectTab(index: Int) {
        val oldTab = getChildAt(selectedIndex) as? HomeBottomTab
        if (oldTab != null) {
            selectedListener?.onTabUnselected(selectedIndex)
        }
        selectedIndex = index
        val newTab = getChildAt(selectedIndex) as? HomeBottomTab
        if (newTab != null) {
            selectedListener?.onTabSelected(selectedIndex)
        }
        updateTabs()
    }

    private fun updateTabs() {
        // The selected item's darkMode is passed to every tab, not only the selected one. An index
        // with no item gives false.
        val selectedAffectsAllTabs = tabs.getOrNull(selectedIndex)?.darkMode == true
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as? HomeBottomTab ?: continue
            tab.updateTab(tabs.getOrNull(i) ?: continue, i == selectedIndex, selectedAffectsAllTabs)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val totalHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (childCount > 0) {
            // Integer division drops the remainder, so 1081 px over 4 tabs gives 270 px each and
            // leaves 1 px unassigned.
            val childWidth = totalWidth / childCount
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val childWidthSize = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
                measureChild(child, childWidthSize, heightMeasureSpec)
            }
        }
        setMeasuredDimension(totalWidth, totalHeight)
    }
}
