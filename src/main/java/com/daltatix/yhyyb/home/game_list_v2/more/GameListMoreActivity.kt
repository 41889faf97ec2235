/*
 * Shows game categories as a pager of pages with a matching tab strip, filled from a view model.
 * requestCategory shows loading and asks the view model for categories. The observer set up in
 * initView then rebuilds the tab list, the fragment list and the tab mediator, jumps to the tab
 * whose type matches an int intent extra, and sends one event. Selecting a tab restyles the custom
 * tab views and records show events on the current page. mediator is lateinit, so initView must
 * run before the first category list is delivered.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.LayoutGameListV2TabItemBinding
import com.daltatix.yhyyb.databinding.PageGameListV2MoreBinding
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter

class GameListMoreActivity : AbstractActivity<PageGameListV2MoreBinding>() {
    private val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this) }
    /**
     * Read by the mediator's tab configuration and by the type lookup; its contents are replaced
     * on each category delivery.
     */
    private val tabs = mutableListOf<GameV2CategoryBean>()
    private lateinit var mediator: TabLayoutMediator
    /**
     * Lets onResume skip the resume that follows creation, so the refresh only runs when the
     * screen is returned to.
     */
    private var isFirstResume = true
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2MoreBinding {
        return PageGameListV2MoreBinding.inflate(inflater, container, false)
    }

    private val gameListMoreVM: GameListMoreVM by lazy {
        ViewModelProvider(this).get(GameListMoreVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        requestCategory()
    }

    override fun initView() {
        binding.vpCategory.adapter = adapter
        // Keeps up to two pages on each side of the current one alive.
        binding.vpCategory.offscreenPageLimit = 2
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.statusLayout.setEmptyRetryListener {
            requestCategory()
        }
        // Runs for each page when the mediator attaches; the position guard skips pages with no
        // category. Position 0 starts in selected style and the rest start unselected.
        mediator = TabLayoutMediator(binding.tbCategory, binding.vpCategory){tab, position ->
            if (position < tabs.size){
                val tabItemView = LayoutInflater.from(this).inflate(R.layout.layout_game_list_v2_tab_item,null)
                val item = LayoutGameListV2TabItemBinding.bind(tabItemView)
                item.tvTabItem.text = tabs[position].name
                tabItemView.tag = position
                tab.customView = tabItemView
                updateTab(tab, position == 0)
            }
        }
        binding.tbCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                showTabEvent()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        gameListMoreVM.categoryLiveData.observe(this) {list ->
            refreshCategoryInfo(list)
        }
    }

    /**
     * An empty list shows the empty state, whose retry listener requests the categories again; a
     * non-empty list shows the content.
     */
    private fun refreshCategoryInfo(list: List<GameV2CategoryBean>){
        tabs.clear()
        tabs.addAll(list)
        if (tabs.isEmpty()){
            binding.statusLayout.showEmpty()
        }else{
            binding.statusLayout.showLastChild()
        }
        // Detaching before the fragments are swapped lets attach rebuild every tab from the new
        // tabs list.
        mediator.detach()
        val fragList = list.map {
            // Categories of type 10 get the outside-jump page, and every other type gets the
            // standard list page.
            if (it.type == 10){
                GameListMoreOutsideJumpFragment().apply {
                    this.categoryBean = it
                }
            }else{
                GameListMoreFragment().apply {
                    this.categoryBean = it
                }
            }
        }
        adapter.setFragmentList(fragList).notifyDataSetChanged()
        mediator.attach()
        // Defaults to -1 when the extra is absent. Example: for tab types [3, 10, 5] and an extra
        // of 10, index is 1. With no match, index is -1, the pager stays put and the event sends
        // an empty category name.
        val type = intent.getIntExtra(StringLookup.get(""), -1)
        val index = tabs.indexOfFirst { it.type == type }
        var categoryName: String = ""
        if (index >= 0){
            binding.vpCategory.setCurrentItem(index, false)
            categoryName = tabs[index].name
        }
        val source = intent.getStringExtra(StringLookup.get("")) ?: ""
        val ref = intent.getStringExtra(StringLookup.get(""))
        val builder = EventLogger.EventBuilder(StringLookup.get(""))
            .putString(StringLookup.get(""), StringLookup.get(""))
            .putString(StringLookup.get(""), source)
            .putString(StringLookup.get(""), categoryName)
        // The ref field is only added when the extra is present and non-empty.
        if (ref != null && ref.isNotEmpty()){
            builder.putString(StringLookup.get(""), ref)
        }
        builder.send()
    }

    private fun showTabEvent(){
        try {
            // Guards an empty adapter; for example, currentItem 0 with itemCount 0 returns here.
            if (binding.vpCategory.currentItem >= adapter.itemCount)return
            // Asks the adapter for the page at the current position and calls the hooks that match
            // its kind.
            val frag = adapter.createFragment(binding.vpCategory.currentItem)
            if (frag is GameListMoreFragment){
                frag.recordShowEvent()
            }else if(frag is GameListMoreOutsideJumpFragment){
                frag.recordShowEvent()
                frag.refreshGoodGameQuickBuckArea()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun requestCategory() {
        binding.statusLayout.showLoading()
        gameListMoreVM.requestCategory()
    }

    /**
     * Tabs without a custom view are ignored. Selected tabs show the indicator view and use 18 sp
     * bold text, while unselected ones hide it without collapsing and use 16 sp normal text.
     */
    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.customView ?: return
        val binding = LayoutGameListV2TabItemBinding.bind(view)
        binding.vTabItem.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        binding.tvTabItem.textSize = if (selected) 18f else 16f
        binding.tvTabItem.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        binding.tvTabItem.setTextColor(Color.parseColor(if (selected) StringLookup.get("") else StringLookup.get("")))
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume){
            isFirstResume = false
        }else{
            try {
                // Uses the same bounds guard as showTabEvent, and only outside-jump pages are
                // refreshed on resume.
                if (binding.vpCategory.currentItem >= adapter.itemCount)return
                val frag = adapter.createFragment(binding.vpCategory.currentItem)
                if (frag is GameListMoreOutsideJumpFragment){
                    frag.refreshGoodGameQuickBuckArea()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    companion object{
        /**
         * Stores the arguments as intent extras. index is written as an Int, and
         * refreshCategoryInfo compares an int extra against category types.
         */
        fun start(context: Context, index: Int, categoryName: String, source: String){
            val intent = Intent(context, GameListMoreActivity::class.java).apply {
                putExtra(StringLookup.get(""), categoryName)
                putExtra(StringLookup.get(""), source)
                putExtra(StringLookup.get(""), index)
            }
            context.startActivity(intent)
        }
    }
}
