package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.BaseImgItem
import com.lanmelor.EventLogger
import com.lanmelor.FastestMakeImgProvider
import com.lanmelor.GameCardProvider
import com.lanmelor.GameListItemProvider
import com.lanmelor.GameRankProvider
import com.lanmelor.GameScoreItemProvider
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.lanmelor.ClassifyVO
import com.lanmelor.TimedRecord
import com.lanmelor.TodayGameProvider
import com.lanmelor.TypedContentItem
import com.lanmelor.TypedItem
import com.lanmelor.TypedPayload2
import com.lanmelor.TypedPayload3
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.daltatix.yhyyb.utils.WanUtil

class OutsideJumpGameListFragment :
    ViewPagerLazyFragment<PageOutsideJumpGameListBinding>() {

    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideJumpGameViewModel::class.java)
    }

    private val outsideJumpGameListAdapter: OutsideJumpGameListAdapter by lazy {  OutsideJumpGameListAdapter() }

    var classificationBean: ClassifyVO? = null

    private val onItemExposureListener =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return outsideJumpGameListAdapter.data.size
            }

            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                val listItem = outsideJumpGameListAdapter.data.getOrNull(position)
                    ?: return false to null

                val prId = when(listItem){
                    is TypedItem -> true to listItem.payloadData.prdId
                    is TypedContentItem -> true to listItem.content.prdId
                    is TypedPayload3 -> true to listItem.payload.prdId
                    else -> false to null
                }
                return prId
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                Logger2.log(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText("") + position + StringLookup.lookupText("") + markKeyword
                )

                val listItem = outsideJumpGameListAdapter.data.getOrNull(position)
                    ?: return

                val prdInfo = when(listItem){
                    is TypedItem -> listItem.payloadData
                    is TypedContentItem -> listItem.content
                    is TypedPayload3 -> listItem.payload
                    else -> null
                } ?: return

                EventLogger.EventBuilder(StringLookup.lookupText(""))
                    .putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    )
                    .putString(StringLookup.lookupText(""), prdInfo.prdId)
                    .putString(StringLookup.lookupText(""),prdInfo.productName )
                    .putString(StringLookup.lookupText(""), classificationBean?.name ?: "")
                    .putInt(StringLookup.lookupText(""), prdInfo.periodNum)
                    .putLong(StringLookup.lookupText(""), prdInfo.iconPictureId)
                    .putString(StringLookup.lookupText(""), prdInfo.iconPictureName)
                    .send()
            }

        }


    override fun initData() {
        refreshData()
    }

    override fun initView() {
        //初始化RecyclerView
        binding.rvGame.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGame.adapter = outsideJumpGameListAdapter
        binding.rvGame.addOnScrollListener(onItemExposureListener)
        binding.rvGame.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                outsideJumpGameViewModel.onListScrollStateChange(newState)

            }

        })

        binding.swipeRefreshLayout.setRefreshHeader(MaterialHeader(requireContext()))
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }

        if (classificationBean?.id == -2L) {
            binding.bgGradientView.visibility = View.VISIBLE
            binding.bgGradientView.setStartColor(Color.parseColor(StringLookup.lookupText("")))
            binding.bgGradientView.setEndColor(Color.parseColor(StringLookup.lookupText("")))
        }else {
            binding.bgGradientView.visibility = View.GONE

        }
        outsideJumpGameListAdapter.addItemProvider(BannerItemProvider())
        outsideJumpGameListAdapter.addItemProvider(TodayGameProvider())
        outsideJumpGameListAdapter.addItemProvider(GameListItemProvider())
        //最快做图的ItemProvider
        outsideJumpGameListAdapter.addItemProvider(FastestMakeImgProvider())
        //排行榜的ItemProvider
        outsideJumpGameListAdapter.addItemProvider(GameRankProvider())
        //积分的ItemProvider
        outsideJumpGameListAdapter.addItemProvider(GameScoreItemProvider())
       //活动游戏的ItemProvider
        outsideJumpGameListAdapter.addItemProvider(GameCardProvider())



        //设置加载更多
        outsideJumpGameListAdapter.loadMoreModule.apply {
            setLoadMoreViewStyle(if (classificationBean?.id == -2L) 0 else 2)
        }
        // Init loadMore
        outsideJumpGameListAdapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }

        outsideJumpGameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val listItem = adapter.data[position] as? BaseImgItem ?: return@setOnItemClickListener
            when(listItem){
                is TypedItem,  is TypedContentItem,  is TypedPayload3-> {
                    val prdInfo = when(listItem){
                        is TypedItem -> listItem.payloadData
                        is TypedContentItem -> listItem.content
                        is TypedPayload3 -> listItem.payload
                        else -> null
                    } ?: return@setOnItemClickListener

                    context?.let {
                        WanUtil.openPageWithLongAndString(
                            it,
                            StringLookup.lookupText(""),
                            prdInfo.periodId,
                            classificationBean?.name ?: ""
                        )
                    }

                    EventLogger.EventBuilder(StringLookup.lookupText(""))
                        .putString(
                            StringLookup.lookupText(""),
                            StringLookup.lookupText("")
                        )
                        .putString(
                            StringLookup.lookupText(""),
                            StringLookup.lookupText("")
                        )
                        .putString(StringLookup.lookupText(""), prdInfo.prdId)
                        .putString(StringLookup.lookupText(""),prdInfo.productName )
                        .putString(StringLookup.lookupText(""), classificationBean?.name ?: "")
                        .putInt(StringLookup.lookupText(""), prdInfo.periodNum)
                        .putLong(StringLookup.lookupText(""), prdInfo.iconPictureId)
                        .putString(StringLookup.lookupText(""), prdInfo.iconPictureName)
                        .send()
                }
                is TypedPayload2 -> {
                    context?.let {
                        OutsideJumpGameActiveNewMoreActivity.start(it)
                    }
                }
            }
        }

        OutsideJumpGameListViewModel.getInstance(this).outsideJumpGameListLiveData.observe(this) {

            if (it.isFirst) {
                binding.swipeRefreshLayout.finishRefresh()
                outsideJumpGameListAdapter.setNewInstance(it.list.toMutableList())
                if (it.list.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                outsideJumpGameListAdapter.addData(it.list)
            }

            if (it.hasMore) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            } else {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd()
            }


            // 请求到数据后需要立即上报数据
            onItemExposureListener.onUserVisible(binding.rvGame)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume时需要重新触发上报
        onItemExposureListener.onUserVisible(binding.rvGame)
    }

    private fun fetchData(isRefresh: Boolean) {
        val bean = classificationBean ?: return
        var requestId: String = ""
        if (bean.id == 0L && !isRefresh) {
            // 取最后一个type为5的item的beginTimeStr作为请求参数
            val listItem =
                outsideJumpGameListAdapter.data.findLast { it.type == 5 } as? TimedRecord
            requestId = listItem?.beginTimeStr ?: ""
        }

        OutsideJumpGameListViewModel.getInstance(this).requestHotRecommendArea(
            bean.id,
            isRefresh,
            lastBeginTime = requestId
        )
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
    PageOutsideJumpGameListBinding.inflate(inflater, container, false)

    private fun refreshData() {
        binding.statusLayout.showLoading()
        onItemExposureListener.reset()
        fetchData(true)
    }
}
