/*
 * Shows the home game list in a RecyclerView inside a swipe-refresh layout, driven by LiveData
 * from HomeVm. initView builds the list, adapter and listeners, and initData registers the
 * observers, logs an entry event and requests the first page. Every request goes through loadData,
 * and each result comes back through applyGameState: a refresh (withHeader) replaces the list and
 * the recently-played header or shows the error page when empty, while a load-more result is
 * appended. The fully visible item range is pushed to the adapter after a non-empty refresh and
 * whenever scrolling stops. The guide popup is placed below the recently-played header.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.base.page.AbstractFragment;
import com.lanmelor.EventLogger;
import com.lanmelor.StringLookup;
import com.lanmelor.AdStateManager;
import com.lanmelor.RecommendList;
import com.lanmelor.GameInfo2;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lanmelor.Logger2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageGameListBinding;
import com.daltatix.yhyyb.utils.WanUtil;

import java.util.List;

/**
 * 首页,展示游戏列表 需要实现刷新和下拉加载更多
 */
public class GameListFragment extends AbstractFragment<PageGameListBinding> {

    /**
     * Created in initView; applyGameState and the scroll callbacks dereference it, so they assume
     * initView has already run.
     */
    private GameListAdapter gameListAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set after the first non-empty refresh calls coldStartBall, so later refreshes skip that
     * call; it is never reset while this instance lives.
     */
    private boolean mIsShownGuide = false;//引导是否展示过,用于控制只在第一次游戏列表刷新时显示
    /**
     * Header currently attached to the adapter, or null; kept so it can be removed later and so
     * showGuide can add its height to the guide anchor.
     */
    private View mRecentlyPlayHeaderView = null;

    /**
     * 初始化相关数据和监听
     * 1.注册游戏列表、最近在玩和引导状态的观察者
     * 2.上报页面事件
     * 3.拉取游戏列表
     */
    @Override
    public void initData() {
        // All observers below use this fragment as lifecycle owner, so they only deliver while it
        // is active.
        final HomeVm viewModel = HomeVm.get(getActivity());

        //游戏列表数据刷新
        viewModel.getGameList().observe(this, this::applyGameState);
        viewModel.getUserRecentlyPlayLiveData().observe(this, this::onRecentlyPlayChanged);
        viewModel.getEmbedGameSecondLaunchLive().observe(this, embedGame -> {

        });
        HomeVm.get(getActivity()).getGuideStatus().observe(this, this::onGuideStatusChanged);

        // Defaults to empty so the optional entry field is added to the event only when the
        // arguments carry a non-empty value.
        String enter = "";
        if (getArguments() != null) {
            enter = getArguments().getString(StringLookup.lookupText(""),"");
        }
        EventLogger.EventBuilder eventBuilder = EventLogger.createEvent(StringLookup.lookupText("")).put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        if (!enter.isEmpty()){
            eventBuilder.put(StringLookup.lookupText(""),enter);
        }
        eventBuilder.send();
        AdStateManager.getInstance().incrementLaunchCount();
        //请求游戏列表
        loadData(true);
    }

    /**
     * 更新游戏列表数据
     */
    private void applyGameState(HomeVm.GameListHolder gameListHolder) {
        List<GameInfo2> gameInfo2List = gameListHolder.games;
        //刷新最近玩的游戏
        if (gameListHolder.withHeader) {
            // Only refresh results update the header; load-more pages keep the current one.
            updateRecentlyPlayHeader(gameListHolder.recentPlay);
        }
        //更新游戏列表
        if (gameListHolder.withHeader) {
            //刷新
            binding.swipeRefreshLayout.setRefreshing(false);
            // A null or empty refresh result swaps to the error page and clears the adapter
            // instead of keeping the previous list.
            if (gameInfo2List != null && !gameInfo2List.isEmpty()) {
                gameListAdapter.resetData(gameInfo2List);
                hidePageError();
                afterRefreshGameList(gameListHolder.recentPlay);
            } else {
                showPageError();
                gameListAdapter.clearData();
            }
        } else {
            //加载更多
            gameListAdapter.addListData(gameInfo2List);
        }
        //更新加载更多状态
        if (gameListHolder.showRefresh) {
            // showRefresh true keeps load-more enabled for another page; false marks the end so
            // the adapter stops calling onLoadMore.
            gameListAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            gameListAdapter.getLoadMoreModule().loadMoreEnd();
        }

    }

    /**
     * Reached only after a non-empty refresh has been placed in the adapter.
     */
    private void afterRefreshGameList(RecommendList recentlyPlayBean) {
        HomeVm vm = HomeVm.get(getActivity());
        //调用拖拽小球相关的逻辑
        if (!mIsShownGuide) {
            // The boolean comes from the fragment arguments and is false when there are none.
            vm.coldStartBall(recentlyPlayBean, getArguments() != null && getArguments().getBoolean(StringLookup.lookupText(""), false));
            mIsShownGuide = true;
        }

        //手动触发一次,更新当前完整可见的条目范围
        updateFirstCompletelyVisibleItemPosition();
    }


    private void onRecentlyPlayChanged(RecommendList recommendList) {
        updateRecentlyPlayHeader(recommendList);
    }

    private void onGuideStatusChanged(Boolean needShown) {
        // Shows the guide only when the view model flags it and the fragment is still attached to
        // an activity.
        if (needShown && getActivity() != null) {
            showGuide();
        }
    }

    private boolean onTitleLongClick(View view) {
        startActivity(new Intent(getActivity(), TestFragment.class));
        return false;
    }

    private void hidePageError() {
        binding.swipeRefreshLayout.setVisibility(View.VISIBLE);
        binding.pageError.getRoot().setVisibility(View.GONE);
    }

    /**
     * 初始化相关数据和监听
     * 1.游戏列表刷新控件
     * 2.游戏列表加载更多功能
     */
    @Override
    public void initView() {
        if (!StringLookup.lookupText("").equals(StringLookup.lookupText(""))) {
            binding.gameTitleImg.setOnLongClickListener(this::onTitleLongClick);
        }

        //加载游戏进度条
        binding.swipeRefreshLayout.setRefreshing(true);
        binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_blue_light);
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        //下拉刷新
        binding.swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.gameRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, resets and appended pages appear without change animations.
        binding.gameRecyclerView.setItemAnimator(null);
        binding.gameRecyclerView.setHasFixedSize(true);
        gameListAdapter = new GameListAdapter(WanUtil.createHiddenController(getContext()));
        binding.gameRecyclerView.setAdapter(gameListAdapter);

        binding.gameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputes the visible range only once scrolling has stopped, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
                    updateFirstCompletelyVisibleItemPosition();
                }
            }
        });
        gameListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadData(false) asks the view model for a further page rather than a refresh.
                loadData(false);
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void onSwipeRefresh() {
        loadData(true);
    }

    /**
     * 点击错误页重新加载游戏列表
     */
    @SensorsDataInstrumented
    private void onPageErrorClick(View view) {
        // Restores the list, shows the spinner and refetches the first page; if the result is
        // still empty, applyGameState brings the error page back.
        hidePageError();
        binding.swipeRefreshLayout.setRefreshing(true);
        loadData(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadData(boolean refresh) {
        //加载游戏数据
        HomeVm vm = HomeVm.get(getActivity());
        vm.requestGameList(refresh);
    }

    /**
     * Stores both values in the arguments, which initData and afterRefreshGameList read later;
     * extras may be null.
     */
    public static GameListFragment newInstance(boolean hasCache, @Nullable String extras) {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringLookup.lookupText(""), hasCache);
        bundle.putString(StringLookup.lookupText(""),extras);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * --------------------------------------------
     * 新手引导的弹窗
     * --------------------------------------------
     */
    private void showGuide() {
        // X is the list's left edge plus the default margin, and Y is the list's top plus the
        // header height, so the guide lands on the first game row; e.g. top 200 and header 300
        // give Y 500.
        int guideX = binding.swipeRefreshLayout.getLeft() + WanUtil.dpToPx(getActivity(), getResources().getDimension(R.dimen.margin_default));
        int guideY = binding.swipeRefreshLayout.getTop();
        int headerHeight = 0;
        if (mRecentlyPlayHeaderView != null) {
            headerHeight = mRecentlyPlayHeaderView.getHeight();
        }
        guideY += headerHeight;

        // If the fragment has lost its context, it returns without creating the dialog.
        if (getContext() == null) {
            return;
        }
        new GuideDialogView(getContext()).setAnchorPosition(new Pair<>(guideX, guideY)).show(binding.flGuide);
    }

    @Override
    public PageGameListBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        return PageGameListBinding.inflate(inflater, container, false);
    }

    private void showPageError() {
        binding.swipeRefreshLayout.setVisibility(View.GONE);
        binding.pageError.getRoot().setVisibility(View.VISIBLE);
        binding.pageError.getRoot().setOnClickListener(this::onPageErrorClick);
    }

    /**
     * 将当前完整可见的首末位置同步给适配器
     */
    private void updateFirstCompletelyVisibleItemPosition() {
        // Either value can be RecyclerView.NO_POSITION (-1) when no item is fully visible; it is
        // passed to the adapter as is.
        final int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        gameListAdapter.changePlayPos(firstPosition, lastPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log(StringLookup.lookupText(""),StringLookup.lookupText(""));
    }

    /**
     * 刷新最近玩的游戏
     */
    private void updateRecentlyPlayHeader(RecommendList recentlyPlayBean) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // A null bean means no red bag.
        boolean showRedBag = recentlyPlayBean != null && recentlyPlayBean.showRedBag;
        // Each call builds a new header view, and shouldShow decides from the bean whether it is
        // used.
        GameListHeaderView headerView = new GameListHeaderView(context).setRecentlyPlayBean(recentlyPlayBean).setRedBag(showRedBag);
        //显示或移除最近在玩的头部
        if (headerView.shouldShow()) {
            gameListAdapter.setHeaderView(headerView);
            mRecentlyPlayHeaderView = headerView;
        } else if (mRecentlyPlayHeaderView != null) {
            gameListAdapter.removeHeaderView(mRecentlyPlayHeaderView);
            mRecentlyPlayHeaderView = null;
        }
    }
}
