/*
 * Shows game categories as a vertical list beside a ViewPager2 that holds one page fragment per
 * category. Categories come from an activity-scoped view model: lazyInitData asks for them, and
 * the LiveData observer registered in initView rebuilds the list, the pages and the selected page
 * on each emission. Tapping a list entry switches the pager page without animation, so list
 * positions and page indexes must stay aligned. isHomePage hides or shows the back and search
 * header, and when it is false every load also sends a tracking event.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.lanmelor.DebugLogger
import com.lanmelor.SelectableClassification
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationBinding
import com.daltatix.yhyyb.home.search.GameSearchActivity
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter

/**
 * isHomePage is also passed to every page fragment built in the observer.
 */
class GameClassificationFragment(private val isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameClassificationBinding>() {

    /**
     * Scoped to the activity, so other fragments in the same activity get this same instance and
     * its LiveData.
     */
    private val classificationViewModel by lazy {
        ViewModelProvider(requireActivity())[GameClassificationViewModel::class.java]
    }

    private val classificationAdapter by lazy {
        GameClassificationAdapter(object : GameClassificationAdapter.ClassificationClickListener {
            override fun onClassificationSelected(position: Int, bean: GameV2ClassificationBean) {
                // The position is used directly as a page index, which works because the list and
                // the pager are filled from the same list in one observer pass.
                binding.vp2Classification.setCurrentItem(position, false)
            }
        })
    }

    private val vpAdapter by lazy {
        ViewPagerFragmentAdapter(this)
    }

    /**
     * Copy of the last emitted list, used to turn the requested category id into a page index.
     */
    private val tabs = mutableListOf<SelectableClassification>()


    override fun initData() {

    }

    override fun initView() {
        binding.vp2Classification.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so the page changes only through list taps or the jump to a requested
        // category below.
        binding.vp2Classification.isUserInputEnabled = false
        binding.vp2Classification.offscreenPageLimit = 1
        binding.vp2Classification.adapter = vpAdapter

        binding.rvClassification.layoutManager = LinearLayoutManager(requireContext())
        binding.rvClassification.adapter = classificationAdapter

        if (isHomePage) {
            binding.ivBack.visibility = View.GONE
            binding.bgSearch.visibility = View.GONE
            binding.ivSearch.visibility = View.GONE
            binding.vLine.visibility = View.GONE
            binding.tvSearchTips.visibility = View.GONE
            binding.ivGameClassification1.visibility = View.VISIBLE
        } else {
            binding.ivBack.visibility = View.VISIBLE
            binding.bgSearch.visibility = View.VISIBLE
            binding.ivSearch.visibility = View.VISIBLE
            binding.vLine.visibility = View.VISIBLE
            binding.tvSearchTips.visibility = View.VISIBLE
            binding.ivGameClassification1.visibility = View.GONE

            binding.ivBack.setOnClickListener {
                activity?.finish()
            }
        }

        binding.statusLayout.setEmptyRetryListener {
            requestCategoryList()
        }

        binding.bgSearch.setOnClickListener {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                binding.bgSearch,
                ""
            )
            GameSearchActivity.start(
                requireContext(),
                options.toBundle()
            )
        }

        // Each emission replaces all tabs, list rows and pages, so a retry or reload never adds to
        // the old data.
        classificationViewModel.classificationLiveData.observe(this) {
            tabs.clear()
            tabs.addAll(it)

            if (it.isEmpty()) {
                binding.statusLayout.showEmpty()
            } else {
                binding.statusLayout.showLastChild()
            }

            //10 - 外跳
            val fragments = it.map { bean ->

                if (bean.bean.id == 10) {
                    GameClassificationOutsideJumpFragment(isHomePage)
                        .also { item ->
                            item.classificationBean = bean.bean
                        }
                } else {
                    GameClassificationListFragment(isHomePage)
                        .also { item ->
                            item.classificationBean = bean.bean
                        }
                }
            }
            classificationAdapter.setNewInstance(it.toMutableList())
            vpAdapter.setFragmentList(fragments)
            // A full refresh is needed because the whole fragment list was replaced.
            vpAdapter.notifyDataSetChanged()

            //跳转到指定分类
            val id = arguments?.getInt("", -1) ?: -1
            // Finds the first tab whose id matches the int argument; for ids [5, 8, 12] and
            // argument 8 the index is 1, so page 1 is shown and tab becomes its name, while a
            // missing argument gives -1, no match, and an empty tab.
            val index = tabs.indexOfFirst { value ->
                value.bean.id == id
            }
            var tab = ""
            if (index >= 0) {
                binding.vp2Classification.setCurrentItem(index, false)
                tab = tabs[index].bean.name
            }

            //分类详情页打点
            if (!isHomePage) {
                val fromPage = arguments?.getString("") ?: ""
                val fromId = arguments?.getString("") ?: ""

                // fromPage and tab are always added even when empty, but fromId is added only when
                // it is non-empty.
                DebugLogger.EventBuilder("")
                    .putString("", "")
                    .putString("", fromPage)
                    .putString("", tab)
                    .run {
                        if (fromId.isNotEmpty()) {
                            putString("", fromId)
                        }
                        this
                    }.send()
            }
        }
    }

    override fun lazyInitData() {
        super.lazyInitData()
        // The request is made in the lazy hook rather than initData, so the load follows the base
        // class's lazy timing.
        requestCategoryList()
    }

    /**
     * 请求分类
     */
    private fun requestCategoryList() {
        // Loading shows first, and the observer later switches to the empty view or to the
        // content.
        binding.statusLayout.showLoading()
        // Without arguments the parent id sent is -1.
        val parentId = arguments?.getInt("", -1) ?: -1
        classificationViewModel.requestCategoryList(parentId)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameClassificationBinding {
        // The view is not attached here; the fragment attaches the returned root itself.
        return PageGameClassificationBinding.inflate(inflater, container, false)
    }

}
