/*
 * Runs the app's main screen: it builds a list of bottom tabs whose set and order depend on
 * premium state and settings, hands their fragments to a ViewPager2 with swiping turned off, and
 * changes pages only through the bottom tab view's selection listener. initView turns the launch
 * intent into initialPop2Home before building tabs, because tab fragments take values from it.
 * initData registers on EventBus, observes HomeVm LiveData that drive popups, badges and the tab
 * guide, and then applies any tab switch carried in the launch data, which depends on
 * initialPop2Home and homeTabs being set up by initView. currentIndex is shared state read by back
 * handling, resume, hot start and tracking, and only the selection listener writes it. EventBus
 * events from elsewhere select tabs or ask for a refresh on the next resume, and onDestroy undoes
 * the registration.
 */
package com.daltatix.yhyyb.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.biz.base.page.AbstractActivity;
import com.biz.base.page.AbstractFragment;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanmelor.GameListInfo;
import com.lanmelor.ButtonProductList;
import com.lanmelor.DebugLogger;
import com.lanmelor.StringDecoder;
import com.lanmelor.SettingsKeys;
import org.greenrobot.eventbus.EventBus;
import com.lanmelor.AdStateManager;
import com.lanmelor.AdManager;
import com.lanmelor.BottomTabItem;
import com.lanmelor.HotStartEvent;
import com.lanmelor.GameSdkHelper;
import q.rorbin.badgeview.Badge;
import com.lanmelor.ShowLimit;
import com.lanmelor.ClassifyId;
import com.lanmelor.GameActivityBean;
import com.lanmelor.ForceRefreshGameEvent;
import com.lanmelor.RecentlyPlayRefreshEvent;
import com.lanmelor.HomeNoticeEvent;
import com.lanmelor.ClassifyListRequest;
import com.lanmelor.TabGridClickEvent;
import com.lanmelor.PictureInfo;
import com.lanmelor.Logger;
import com.lanmelor.SwitchTabEvent;
import com.lanmelor.PicConfig;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageHomeBinding;
import com.daltatix.yhyyb.home.classification.GameClassificationFragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel;
import com.daltatix.yhyyb.home.game_list_v2.list237.GameList237Fragment;
import com.daltatix.yhyyb.home.mine.MineFragment;
import com.daltatix.yhyyb.home.outside_jump.OutsideJumpGameFragment;
import com.daltatix.yhyyb.home.tiktok.TiktokFragment;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class HomeActivity extends AbstractActivity<PageHomeBinding> {

    /**
     * Lets the first onResume, the one that follows creation, skip the recent-play refresh and the
     * HomeVm resume call; only later resumes run them.
     */
    private boolean isFirstResume = true;
    /**
     * Set by ForceRefreshGameEvent; the next non-first onResume passes it to the recent-play
     * refresh and then clears it, so one event forces one refresh.
     */
    private boolean isForceRefreshGameOnResume;

    /**
     * Position of the selected tab in homeTabs and in the pager. The selection listener reads it
     * as the previous position before overwriting it, so it must not be changed anywhere else.
     */
    private int currentIndex = 0;
    /**
     * The running pulse of the tab guide image. It is kept so that it can be cancelled when the
     * outside-jump tab is selected, when a new guide starts, or when the activity is destroyed,
     * since it repeats without end.
     */
    private ValueAnimator cplTabGuideAnim;

    /**
     * Stays null when no matching tab exists or its view is not found, so every use checks for
     * null.
     */
    private Badge tabMineBadge;
    private Badge tabTiktokBadge;

    private HomePagerAdapter viewPagerAdapter;
    /**
     * List order is the page order and the bottom tab order, so one index addresses the tab item,
     * its fragment, the pager page and the tab view.
     */
    private List<BottomTabItem> homeTabs = new ArrayList<>();

    /**
     * Stays null unless the dispatcher returns a HomeResume for the launch intent; dispatch,
     * createHomeTabs and the intention dialog all read it.
     */
    private InnerLaunchDispatcher.DispatchResult.HomeResume initialPop2Home;

    /** 启动首页。 */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /** 携带额外参数启动首页。 */
    public static void launch(Activity activity, @Nullable String intentJson) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // The extra is written only for a non-empty value, so the receiver sees no extra at all
        // instead of an empty one.
        if (!StringUtils.isEmpty(intentJson)) {
            intent.putExtra(StringDecoder.decode(""), intentJson);
        }
        activity.startActivity(intent);
    }

    /** 清空任务栈后启动首页。 */
    public static void launchAndClearTask(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK also allows starting
        // from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 携带额外参数，清空任务栈后启动首页。 */
    public static void launchAndClearTask(Context context, @Nullable String intentJson) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!StringUtils.isEmpty(intentJson)) {
            intent.putExtra(StringDecoder.decode(""), intentJson);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 使用传入的 Intent（为空时新建）清空任务栈后启动首页。 */
    public static void launchAndClearTask(Context context, @Nullable Intent intent) {
        Intent targetIntent;
        if (intent == null) {
            targetIntent = new Intent(context, HomeActivity.class);
        } else {
            // setClass changes the caller's own intent and returns it, so the caller's extras and
            // flags are kept and the added flags also end up on that object.
            targetIntent = intent.setClass(context, HomeActivity.class);
        }
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(targetIntent);
    }

    /**
     * 携带游戏参数启动首页。
     *
     * @param context 上下文
     * @param gameId  gameId
     * @param source  来源
     */
    public static void launchWithGame(
            Context context,
            @NonNull String gameId,
            @NonNull String source
    ) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), gameId);
        intent.putExtra(StringDecoder.decode(""), source);
        // NEW_TASK is added because the Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 携带游戏参数启动首页，installedPack 为空时不写入。
     */
    public static void launchWithShortcut(
            Context context,
            @NonNull String gameId,
            @NonNull String source,
            @Nullable String installedPack
    ) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), gameId);
        // The installed package extra is left out when empty; the game flag, game id and source
        // are always written.
        if (!StringUtils.isEmpty(installedPack)) {
            intent.putExtra(StringDecoder.decode(""), installedPack);
        }
        intent.putExtra(StringDecoder.decode(""), source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public PageHomeBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        return PageHomeBinding.inflate(inflater, container, false);
    }

    /**
     * Popup type 2 opens the daily cash page on confirm and type 3 opens the red packet page; any
     * other type only shows the dialog, and confirm does nothing.
     */
    private void showSignUpPop(ShowLimit popData) {
        HomeDialogPopManager.Companion.getInstanceLazy().showRedPacketDailyCash(
                this,
                popData,
                new GameEnhancedRedPacketDailyCashDialog.DailyCashCallback() {
                    @Override
                    public void onConfirm() {
                        if (popData.getType() == 2) {
                            WanUtil.openDailyCashPage(HomeActivity.this, StringDecoder.decode(""));
                        } else if (popData.getType() == 3) {
                            WanUtil.openRedPacketPage(HomeActivity.this, StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }

    /**
     * An empty game list picks the first speed pass dialog and a non-empty one picks the second.
     * Both dismiss paths call showSpeedPassEnter, so the entry appears after either dialog closes.
     */
    private void showSpeedPassPop(HomeVm vm, GameActivityBean data) {
        if (data.getGameList().isEmpty()) {
            HomeDialogPopManager.Companion.getInstanceLazy().showSpeedPass(
                    this,
                    data,
                    new SpeedPassDialog.SpeedPassCallback() {
                        @Override
                        public void onConfirm() {
                            WanUtil.openSpeedPassPage(HomeActivity.this, StringDecoder.decode(""));
                        }

                        @Override
                        public void onDismiss() {
                            vm.showSpeedPassEnter();
                        }
                    }
            );
        } else {
            HomeDialogPopManager.Companion.getInstanceLazy().showSpeedPass2(
                    this,
                    data,
                    new SpeedPass2Dialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            WanUtil.openSpeedPassPage(HomeActivity.this, StringDecoder.decode(""));
                        }

                        @Override
                        public void onDismiss() {
                            vm.showSpeedPassEnter();
                        }
                    }
            );
        }
    }

    @Override
    public void initView() {
        // Must run before createHomeTabs, which reads the game app id from initialPop2Home to
        // build the first tab's fragment.
        parseInitialPop2Home();

        createHomeTabs();
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < homeTabs.size(); i++) {
            fragments.add(homeTabs.get(i).fragment);
        }

        binding.homeViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // With swiping off, pages change only through setCurrentItem in the tab listener, which
        // keeps currentIndex in step with the visible page.
        binding.homeViewPager.setUserInputEnabled(false);
        binding.homeViewPager.setAdapter(viewPagerAdapter = new HomePagerAdapter(this, fragments));
        // A limit equal to the tab count keeps every page alive once created, so switching tabs
        // does not destroy a tab's fragment state.
        binding.homeViewPager.setOffscreenPageLimit(homeTabs.size());

        binding.homeBottomTabView.setTabs(homeTabs);

        // 为对应 tab 挂载角标
        for (int i = 0; i < homeTabs.size(); i++) {
            String tabId = homeTabs.get(i).tabId;
            if (tabId.equals(StringDecoder.decode(""))) {
                if (!AdStateManager.getInstance().isGuideDone()) {
                    RelativeLayout tabView = binding.homeBottomTabView.getTabAt(i);
                    if (tabView != null) {
                        View badgeView = new View(this);
                        int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                        lp.addRule(RelativeLayout.ALIGN_END, R.id.tab_img);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                        badgeView.setLayoutParams(lp);
                        tabView.addView(badgeView);

                        tabTiktokBadge = new QBadgeView(this)
                                .bindTarget(badgeView)
                                .setBadgeText("")
                                .setBadgeBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                    }
                }
            } else if (tabId.equals(StringDecoder.decode(""))) {
                RelativeLayout tabView = binding.homeBottomTabView.getTabAt(i);
                if (tabView != null) {
                    View badgeView = new View(this);
                    int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                    lp.addRule(RelativeLayout.ALIGN_END, R.id.tab_img);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                    badgeView.setLayoutParams(lp);
                    tabView.addView(badgeView);

                    Badge badge = new QBadgeView(this)
                            .bindTarget(badgeView)
                            .setBadgeText("")
                            .setBadgeBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                    badge.hide(false);
                    tabMineBadge = badge;
                }
            }
        }

        binding.homeBottomTabView.setSelectedListener(new HomeBottomTabView.SelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // The old index is saved before the overwrite, so tracking and MineFragment get
                // the tab being left. When the same index is selected again, both values are
                // equal.
                int lastPosition = currentIndex;
                currentIndex = position;

                BottomTabItem lastTab = homeTabs.get(lastPosition);
                BottomTabItem currentTab = homeTabs.get(currentIndex);
                Fragment fragment = currentTab.fragment;
                // Tab-specific side effects go by fragment type, not by tab id: MineFragment
                // learns which tab was left, TiktokFragment marks the guide done, and the
                // outside-jump tab hides and stops the guide pulse.
                if (fragment instanceof MineFragment) {
                    ((MineFragment)fragment).onHomeTabSwitch(lastTab.tabId);
                    if (tabMineBadge != null) {
                        tabMineBadge.hide(false);
                    }
                } else if (fragment instanceof TiktokFragment) {
                    AdStateManager.getInstance().markGuideDone();
                    if (tabTiktokBadge != null) {
                        tabTiktokBadge.hide(false);
                    }
                } else if (fragment instanceof OutsideJumpGameFragment) {
                    binding.ivCplTabGuide.setVisibility(View.GONE);
                    if (cplTabGuideAnim != null) {
                        cplTabGuideAnim.cancel();
                        cplTabGuideAnim = null;
                    }
                }

                // Dark-mode tabs get light status bar icons and a black navigation bar; all other
                // tabs get dark icons and a white bar. Every switch sets both, so nothing stays
                // over from the previous tab.
                if (currentTab.darkMode) {
                    BarUtils.setStatusBarLightMode(HomeActivity.this, false);
                    BarUtils.setNavBarColor(HomeActivity.this, Color.BLACK);
                } else {
                    BarUtils.setStatusBarLightMode(HomeActivity.this, true);
                    BarUtils.setNavBarColor(HomeActivity.this, Color.WHITE);
                }

                // The page jumps without a scroll animation, and tracking runs after the page has
                // changed.
                binding.homeViewPager.setCurrentItem(position, false);
                trackTab(lastPosition, currentIndex);
            }

            @Override
            public void onTabUnselected(int position) {

            }
        });

        // Opens on the first tab; a launch-time tab switch, if any, is applied later in dispatch.
        binding.homeBottomTabView.selectTab(0);
    }

    @Override
    public void initData() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

        // Paired with the unregister call in onDestroy; the @Subscribe handlers below receive
        // events only between the two.
        EventBus.getDefault().register(this);

        // The observers are tied to this activity's lifecycle, so each popup or badge method runs
        // on the main thread only while the activity is started.
        final HomeVm vm = HomeVm.get(this);
        vm.getEmbedGameWinningIdeaLive().observe(this, this::showEmbedWinningIdea);
        vm.getCPLGameGuideLive().observe(this, this::showCplGameGuidePop);
        vm.getCPLGameTabGuideUILive().observe(this, this::showCplTabGuide);
        vm.getSignUpPopLive().observe(this, this::showSignUpPop);
        // A lambda is used so the dismiss callbacks in showSpeedPassPop can call back into the
        // same HomeVm.
        vm.getSpeedPassLive().observe(this,data->showSpeedPassPop(vm, data));
        vm.getCplFastMakeLive().observe(this, this::showCplFastMakePop);
        vm.getBrandPageBallLive().observe(this, this::showBrandPagePop);
        vm.getWelfareCenterBallLive().observe(this,entity -> {
            showWelfareCenterPop(entity);
        });
        vm.getShowCPLReward2MineLive().observe(this, this::showCplRewardOnMine);
        vm.getGameIntentionBallLive().observe(this, this::showGameIntentionPop);

        // Runs after the observers are registered and applies the switch-tab id from the launch
        // data, if there is one.
        dispatch();
    }

    /** 解析启动 Intent 中的首页分发数据。 */
    private void parseInitialPop2Home() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Any dispatch result other than HomeResume is ignored, which leaves initialPop2Home null.
        final InnerLaunchDispatcher.DispatchResult dispatchData =
                InnerLaunchDispatcher.Companion.getInstance().dispatchOpenHome(intent);
        if (dispatchData instanceof InnerLaunchDispatcher.DispatchResult.HomeResume) {
            initialPop2Home = (InnerLaunchDispatcher.DispatchResult.HomeResume) dispatchData;
        }
    }

    /** 按分发数据切换到指定 tab。 */
    private void dispatch() {
        InnerLaunchDispatcher.DispatchResult.HomeResume entity = initialPop2Home;
        if (entity == null) {
            return;
        }

        // A null or empty switch-tab id means the home screen stays on the first tab.
        String id = entity.getPayload().getSwitchTab();
        if (StringUtils.isEmpty(id)) {
            return;
        }
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + id);

        execSwitchTab(id, false);
    }

    private void execSwitchTab(String tabId, boolean markGuideDone) {
        // An id that matches no tab gives -1 and the call does nothing, so ids for tabs left out
        // by createHomeTabs are ignored.
        int index = indexOfTab(tabId);
        if (index >= 0) {
            binding.homeBottomTabView.selectTab(index);
        }
    }

    private void switchToHomeTab() {
        execSwitchTab(StringDecoder.decode(""), false);
    }

    private int indexOfTab(String tabId) {
        // Returns the first tab whose id is equal to tabId, or -1 when none matches.
        int index = -1;
        for (int i = 0; i < homeTabs.size(); i++) {
            if (homeTabs.get(i).tabId.equals(tabId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /** 上报底部 tab 切换埋点。 */
    private void trackTab(int indexFrom, int indexTo) {
        // Both indexes come from the listener and are valid positions in homeTabs. Each id is
        // mapped to a report label; an id with no branch reports an empty string. For the first
        // "from" branch, guide type 2 picks a different label.
        BottomTabItem fromTab = homeTabs.get(indexFrom);
        BottomTabItem toTab = homeTabs.get(indexTo);

        String fromId = fromTab.tabId;
        String from = "";
        if (fromId.equals(StringDecoder.decode(""))) {
            from = HomeVm.get(this).getGuideType() == 2 ? StringDecoder.decode("") : StringDecoder.decode("");
        } else if (fromId.equals(StringDecoder.decode(""))) {
            from = StringDecoder.decode("");
        } else if (fromId.equals(StringDecoder.decode(""))) {
            from = StringDecoder.decode("");
        } else if (fromId.equals(StringDecoder.decode(""))) {
            from = StringDecoder.decode("");
        } else if (fromId.equals(StringDecoder.decode(""))) {
            from = StringDecoder.decode("");
        } else if (fromId.equals(StringDecoder.decode(""))) {
            from = StringDecoder.decode("");
        }

        String toId = toTab.tabId;
        String to = "";
        if (toId.equals(StringDecoder.decode(""))) {
            to = StringDecoder.decode("");
        } else if (toId.equals(StringDecoder.decode(""))) {
            to = StringDecoder.decode("");
        } else if (toId.equals(StringDecoder.decode(""))) {
            to = StringDecoder.decode("");
        } else if (toId.equals(StringDecoder.decode(""))) {
            to = StringDecoder.decode("");
        } else if (toId.equals(StringDecoder.decode(""))) {
            to = StringDecoder.decode("");
        } else if (toId.equals(StringDecoder.decode(""))) {
            to = StringDecoder.decode("");
        }

        // One event per switch, carrying the destination label first and then the origin label;
        // selecting the same tab again still sends an event.
        DebugLogger
                .createEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), to)
                .putString(StringDecoder.decode(""), from)
                .send();
    }

    @Override
    public void onBackPressed() {
        // On any tab but the first, a web view fragment may use the back press itself (returning
        // true); otherwise back goes to the first tab. On the first tab, an exit dialog is shown
        // instead of finishing, because super is never called.
        if (currentIndex >= 1) {
            // Bounds check before reading homeTabs.
            if (currentIndex < homeTabs.size()) {
                Fragment fragment = homeTabs.get(currentIndex).fragment;
                if ((fragment instanceof WzWebViewFragment) &&
                        ((WzWebViewFragment)fragment).onBackPress()) {
                    return;
                }
            }
            binding.homeBottomTabView.selectTab(0);
        } else if (currentIndex == 0){
            ExitDialogFragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only when the activity is recreated from saved state and the game SDK reports a
        // positive status; then a short toast is shown.
        if (savedInstanceState != null && GameSdkHelper.getInstance().getStatus() > 0) {
            ToastUtils.showShort(StringDecoder.decode(""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pulse repeats forever, so it is cancelled here to stop further updates to the
        // destroyed binding.
        if (cplTabGuideAnim != null) {
            cplTabGuideAnim.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /** 切换到对应 tab 并上报点击。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabGridClickEvent event) {
        // Always selects the same fixed tab, if it exists, and then reports the grid item's id
        // whatever the result of the tab search.
        int tabIndex = indexOfTab(StringDecoder.decode(""));
        if (tabIndex >= 0) {
            binding.homeBottomTabView.selectTab(tabIndex);
        }
        DebugLogger.createEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), event.id)
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent, initialPop2Home and the tabs keep the values from
        // the first launch; the new intent is only logged.
        super.onNewIntent(intent);

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public void onPause() {
        super.onPause();
        AdStateManager.getInstance().loadLaunchCount();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pending ads get a chance to show on every resume, the first one included.
        AdManager.getInstance().showPending(this);

        if (isFirstResume) {
            isFirstResume = false;
        } else {
            final GameListV2ViewModel gameListVm = new ViewModelProvider(this).get(GameListV2ViewModel.class);
            // The force flag is used once and cleared. ViewModelProvider(this) returns the same
            // activity-scoped GameListV2ViewModel on every call.
            gameListVm.refreshRecentPlayOnHomeResume(isForceRefreshGameOnResume);
            isForceRefreshGameOnResume = false;

            String tabId = null;
            // tabId stays null if currentIndex is ever out of range, and HomeVm receives null in
            // that case.
            if (currentIndex >= 0 && currentIndex < homeTabs.size()) {
                tabId = homeTabs.get(currentIndex).tabId;
            }
            HomeVm.get(this).homeActResume(tabId);
        }
    }

    private void showEmbedWinningIdea(GameListInfo dto) {
        final int[] location = new int[2];
        // Always anchors to the view at tab position 1, whatever that tab's id is.
        // getLocationOnScreen fills location with the x and y on screen, and the width and height
        // go along so the popup can line up with the tab.
        RelativeLayout tabView = binding.homeBottomTabView.getTabAt(1);
        if (tabView == null || dto == null ) {
            return;
        }
        tabView.getLocationOnScreen(location);

        HomeDialogPopManager.Companion.getInstanceLazy().showEmbedWinningIdeaV2(
                this,
                dto,
                location,
                tabView.getWidth(),
                tabView.getHeight()
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeNoticeEvent event) {
    }

    private void showCplFastMakePop(Boolean isOnReward) {
        // No popup is shown unless the target tab was built by createHomeTabs.
        BottomTabItem suduTabItem = CollectionUtils.find(
                homeTabs,
                it -> it.tabId.equals(StringDecoder.decode("")));
        if (suduTabItem == null) {
            return;
        }

        HomeDialogPopManager.Companion.getInstanceLazy().showCplFastMake(
                this,
                new CPLFastMakeDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // ClassifyId(-2L) is posted before the tab switch, so subscribers receive
                        // it before the target tab is selected.
                        EventBus.getDefault().post(new ClassifyId(-2L));
                        execSwitchTab(StringDecoder.decode(""), false);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForceRefreshGameEvent event) {
        // The refresh is only recorded here and runs on the next non-first onResume.
        isForceRefreshGameOnResume = true;
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode(""));
    }

    /**
     * Confirm opens the brand page; dismiss does nothing.
     */
    private void showBrandPagePop(Boolean isOnReward) {
        HomeDialogPopManager.Companion.getInstanceLazy().showBrandPage(
                this,
                new BrandPageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        WanUtil.openBrandPage(HomeActivity.this,"");
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }

    /**
     * The PicConfig from HomeVm goes to the dialog; confirm opens the welfare center page.
     */
    private void showWelfareCenterPop(PicConfig entity) {
        HomeDialogPopManager.Companion.getInstanceLazy().showWelfareCenter(
                this,
                entity,
                new WelfareCenterDialog.WelfareCenterCallback() {
                    @Override
                    public void onConfirm() {
                        WanUtil.openWelfareCenterPage(HomeActivity.this,"");
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    private void showCplRewardOnMine(Boolean show) {
        if (tabMineBadge != null) {
            // true sets the badge text, which shows the badge; false hides it. Nothing happens
            // when the badge was never created.
            if (show) {
                tabMineBadge.setBadgeText("");
            } else {
                tabMineBadge.hide(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchTabEvent event) {
        // Same lookup as a launch switch: an unknown id is ignored.
        execSwitchTab(event.tabId, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecentlyPlayRefreshEvent event) {
        // Unlike onResume, this refreshes at once and never forces, and it leaves
        // isForceRefreshGameOnResume as it is.
        new ViewModelProvider(this).get(GameListV2ViewModel.class).refreshRecentPlayOnHomeResume(false);
    }

    /** 热启动：通知当前 tab，并在对应 tab 上报打开埋点。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HotStartEvent event) {
        // The current tab id, or null if currentIndex is out of range, goes to HomeVm. The open
        // event is sent only when the current tab is the one found by the fixed id.
        String tabId = null;
        if (currentIndex >= 0 && currentIndex < homeTabs.size()) {
            tabId = homeTabs.get(currentIndex).tabId;
        }
        HomeVm.get(this).hotStartBall(tabId);

        int tiktokIndex = indexOfTab(StringDecoder.decode(""));
        if (tiktokIndex >= 0 && currentIndex == tiktokIndex) {
            DebugLogger
                    .createEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send();
        }
    }

    private void showCplGameGuidePop(ButtonProductList entity) {
        // A guide dialog that is already showing blocks a second one, and the dialog needs the
        // target tab to exist; its callback moves to the home tab.
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }

        BottomTabItem suduTabItem = CollectionUtils.find(
                homeTabs,
                it -> it.tabId.equals(StringDecoder.decode("")));
        if (suduTabItem == null) {
            return;
        }

        HomeDialogPopManager.Companion.getInstanceLazy().showCplGameGuide(
                this,
                entity,
                this::switchToHomeTab
        );
    }

    private void showGameIntentionPop(ClassifyListRequest entity) {
        GameIntentionDialog.Companion.show(
                this,
                entity,
                new GameIntentionDialog.GameIntentionCallback() {
                    @Override
                    public void onConfirm(@NonNull List<PictureInfo> selectedTags) {
                        // The launch switch-tab value is sent as the game id, or an empty string
                        // without launch data. Cancel sends an empty tag list with the same id, so
                        // HomeVm always gets one response.
                        String gameId = initialPop2Home != null
                                ? initialPop2Home.getPayload().getSwitchTab()
                                : "";
                        HomeVm.get(HomeActivity.this).gameIntentionResponse(selectedTags, gameId);
                    }

                    @Override
                    public void onCancel() {
                        String gameId = initialPop2Home != null
                                ? initialPop2Home.getPayload().getSwitchTab()
                                : "";
                        HomeVm.get(HomeActivity.this).gameIntentionResponse(new ArrayList<>(), gameId);
                    }
                }
        );
    }

    private void applyGuideScale(ValueAnimator animation) {
        float scale = 1f;
        try {
            // ofFloat yields a Float. If reading or casting the value fails, scale stays 1, so the
            // image is drawn at normal size instead of throwing.
            scale = (float) animation.getAnimatedValue();
        } catch (Exception ignore) {}
        binding.ivCplTabGuide.setScaleX(scale);
        binding.ivCplTabGuide.setScaleY(scale);
    }

    private void showCplTabGuide(Boolean show) {
        // Returns early while the guide is already visible, while the guide dialog is showing, or
        // when the target tab is absent. updateDailyCheck therefore runs only when the guide is
        // actually shown.
        if (binding.ivCplTabGuide.getVisibility() == View.VISIBLE) {
            return;
        }
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }

        BottomTabItem suduTabItem = CollectionUtils.find(
                homeTabs,
                it -> it.tabId.equals(StringDecoder.decode("")));
        if (suduTabItem == null) {
            return;
        }

        binding.ivCplTabGuide.setVisibility(View.VISIBLE);
        AdStateManager.getInstance().updateDailyCheck();

        // Any earlier pulse is cancelled first, so only one animator ever drives the image.
        if (cplTabGuideAnim != null) {
            cplTabGuideAnim.cancel();
            cplTabGuideAnim = null;
        }
        // Scale goes from 1 to 1.08 in 500ms and back in another 500ms, so one full pulse takes
        // 1s; a repeat count of -1 repeats it without end until it is cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.08f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(-1);
        animator.setDuration(500L);
        animator.addUpdateListener(this::applyGuideScale);
        animator.start();
        cplTabGuideAnim = animator;
    }

    private void createHomeTabs() {
        String guideTab = "";
        Intent intent = getIntent();
        if (intent != null) {
            // null2Length0 turns a missing extra into an empty string, so the fragment factory
            // never receives null.
            guideTab = StringUtils.null2Length0(intent.getStringExtra(StringDecoder.decode("")));
        }

        String embedId = "";
        // Without launch data, embedId stays empty.
        if (initialPop2Home != null) {
            initialPop2Home.getPayload().getTrigger();
            embedId = initialPop2Home.getPayload().getGameAppId();
        }

        final List<BottomTabItem> newTabs = new ArrayList<>();
        int activeColor = Color.parseColor(StringDecoder.decode(""));
        int normalColor = Color.parseColor(StringDecoder.decode(""));
        int blackTextColor = Color.parseColor(StringDecoder.decode(""));

        // Premium builds exactly four tabs: game list, classification, a dark TiktokFragment tab
        // and mine. Other users get game list, classification, an optional outside-jump tab, an
        // optional TiktokFragment tab and mine, which is three to five tabs. Positions therefore
        // differ between users, so tabs are looked up by id.
        if (AdStateManager.getInstance().isPremium()) {
            AbstractFragment home2Fragment = null;
            if (SettingsKeys.matchesSetting(StringDecoder.decode(""), StringDecoder.decode(""))) {
                home2Fragment = GameList237Fragment.Companion.newInstance(false, guideTab, embedId);
            } else {
                home2Fragment = GameList237Fragment.Companion.newInstance(false, guideTab, embedId);
            }
            newTabs.add(
                    new BottomTabItem(
                            home2Fragment,
                            R.mipmap.tab_game_sel,
                            R.mipmap.tab_game,
                            R.mipmap.tab_game_black,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            StringDecoder.decode(""),
                            StringDecoder.decode("")));

            newTabs.add(
                    new BottomTabItem(
                            new GameClassificationFragment(),
                            R.mipmap.sel_tab_game_classification_sel,
                            R.mipmap.sel_tab_game_classification,
                            R.mipmap.sel_tab_game_classification_black,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            StringDecoder.decode(""),
                            StringDecoder.decode("")));

            BottomTabItem premiumTiktokItem =
                    new BottomTabItem(
                            new TiktokFragment(),
                            R.mipmap.tab_tiktok_sel,
                            R.mipmap.tab_tiktok,
                            R.mipmap.tab_tiktok_sel,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            StringDecoder.decode(""),
                            StringDecoder.decode(""));
            // darkMode makes the listener switch the bars to the dark style when this tab is
            // selected.
            premiumTiktokItem.darkMode = true;
            newTabs.add(premiumTiktokItem);

            newTabs.add(
                    new BottomTabItem(
                            MineFragment.Companion.newInstance(),
                            R.mipmap.tab_mine_sel,
                            R.mipmap.tab_mine,
                            R.mipmap.tab_mine_black,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            StringDecoder.decode(""),
                            StringDecoder.decode("")));
        } else {
            // The outside-jump tab needs both the setting to match and the channel to be allowed.
            boolean isTiktokTabEnable =
                    (SettingsKeys.matchesSetting(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")) &&
                            WanUtil.isChannelAllowed());
            AbstractFragment home2Fragment = null;
            if (SettingsKeys.matchesSetting(StringDecoder.decode(""), StringDecoder.decode(""))) {
                home2Fragment = GameList237Fragment.Companion.newInstance(false, guideTab, embedId);
            } else {
                home2Fragment = GameList237Fragment.Companion.newInstance(false, guideTab, embedId);
            }
            newTabs.add(
                    new BottomTabItem(
                            home2Fragment,
                            R.mipmap.tab_game_sel,
                            R.mipmap.tab_game,
                            R.mipmap.tab_game_black,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            StringDecoder.decode(""),
                            StringDecoder.decode("")));

            newTabs.add(
                    new BottomTabItem(
                            new GameClassificationFragment(),
                            R.mipmap.sel_tab_game_classification_sel,
                            R.mipmap.sel_tab_game_classification,
                            R.mipmap.sel_tab_game_classification_black,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            isTiktokTabEnable ? StringDecoder.decode("") : StringDecoder.decode(""),
                            StringDecoder.decode("")));

            if (isTiktokTabEnable) {
                BottomTabItem comItem = new BottomTabItem(
                        new OutsideJumpGameFragment(),
                        R.mipmap.tab_outside_jump_game_sel,
                        R.mipmap.tab_outside_jump_game,
                        R.mipmap.tab_outside_jump_game_black,
                        activeColor,
                        normalColor,
                        blackTextColor,
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // Marks the item as the outside-jump tab; selecting its fragment also clears the
                // tab guide.
                comItem.outsideJump = true;
                newTabs.add(comItem);
            }

            if (SettingsKeys.matchesSetting(StringDecoder.decode(""), StringDecoder.decode(""))) {
                BottomTabItem tiktokItem = new BottomTabItem(
                        new TiktokFragment(),
                        R.mipmap.tab_tiktok_sel,
                        R.mipmap.tab_tiktok,
                        R.mipmap.tab_tiktok_sel,
                        activeColor,
                        normalColor,
                        blackTextColor,
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
                tiktokItem.darkMode = true;
                newTabs.add(tiktokItem);
            }

            newTabs.add(
                    new BottomTabItem(
                            MineFragment.Companion.newInstance(),
                            R.mipmap.tab_mine_sel,
                            R.mipmap.tab_mine,
                            R.mipmap.tab_mine_black,
                            activeColor,
                            normalColor,
                            blackTextColor,
                            StringDecoder.decode(""),
                            StringDecoder.decode("")));
        }

        // The contents are replaced in place, so code holding this list object sees the new tabs.
        homeTabs.clear();
        homeTabs.addAll(newTabs);
    }

    /**
     * Serves the fragment instances built in initView instead of creating new ones, so the
     * activity keeps direct references to the same fragments the pager shows.
     */
    public static final class HomePagerAdapter extends FragmentStateAdapter {

        private final List<Fragment> fragments;

        public HomePagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
            super(activity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the same instance for a position every time, so a page is never rebuilt as a
            // fresh fragment.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        // Ids of these instances, so that pages restored from saved state give way to them
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public boolean containsItem(long itemId) {
            for (Fragment fragment : fragments) {
                if (System.identityHashCode(fragment) == itemId) {
                    return true;
                }
            }
            return false;
        }
    }

}
