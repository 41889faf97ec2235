/*
 * Home-screen view model that decides when to ask a pop helper for cold-start, hot-start and
 * resume pops, and routes each typed result into its own LiveData for the UI to observe. Each
 * entry point first checks the ad-state flags for disabled or paused pops, then hands a non-null
 * show-choice string to HomePopHelper, whose callbacks all funnel into homePopResultParse. A
 * game-intention flow runs alongside it. gameIntentionRequest publishes the user profile and opens
 * a request, which drops hot starts and defers a cold start. gameIntentionResponse closes the
 * request, submits the chosen tag ids and replays the deferred cold start. A successful submission
 * also arms a one-shot list refresh, which fires with the next share-info pop.
 */
package com.daltatix.yhyyb.home;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.StringUtils;
import com.lanmelor.AccountManager;
import com.lanmelor.ButtonProductList;
import com.lanmelor.ClassifyListRequest;
import com.lanmelor.DebugLogger;
import com.lanmelor.GameActivityBean;
import com.lanmelor.GameInfo2;
import com.lanmelor.GameListInfo;
import com.lanmelor.Logger;
import com.lanmelor.PicConfig;
import com.lanmelor.PictureInfo;
import com.lanmelor.RecommendList;
import com.lanmelor.ShowLimit;
import com.lanmelor.StringDecoder;
import com.lanmelor.TaskApi;
import com.lanmelor.AdStateManager;
import com.lanmelor.WelfareInfo;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.utils.VmFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeVm extends ViewModel {
    /**
     * True from the moment gameIntentionRequest publishes a non-null profile until
     * gameIntentionResponse runs; while it is true, hot starts are dropped and cold starts are
     * deferred.
     */
    private boolean inGameIntentionRequest = false;

    /**
     * Set after a successful tag submission and cleared the next time a share-info pop is parsed,
     * so each successful submission triggers at most one list refresh.
     */
    private boolean shouldRefreshListByGameIntention = false;
    /**
     * Marks a cold start that arrived during an open intention request; whichever response path
     * closes the request clears this flag and reruns coldStartBallV2 once.
     */
    private boolean coldStartReadyInGameIntention = false;

    /**
     * ViewModelProvider returns the same instance for the same owner's store, so callers passing
     * the same owner share one HomeVm and its pending flags; the factory builds it only on first
     * access.
     */
    public static HomeVm get(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, VmFactory.getInstance()).get(HomeVm.class);
    }

    private final MutableLiveData<Boolean> guideStatusLive = new MutableLiveData<>();

    private final MutableLiveData<GameListHolder> gameListLive = new MutableLiveData<>();
    private final HomePopHelper homePopHelper = new HomePopHelper();

    private final MutableLiveData<RecommendList> updateRecentlyPlayLiveData = new MutableLiveData<>();

    //二跳游戏启动弹框
    private final MutableLiveData<GameInfo2> embedGameSecondLaunchLiveData = new MutableLiveData<>();
    private final MutableLiveData<LastGameDetail> embedGameSecondLaunchV2LiveData = new MutableLiveData<>();
    private final MutableLiveData<LastGameDetail> embedGameTiktokVideoLiveData = new MutableLiveData<>();

    //赚赚创意弹框
    private final MutableLiveData<GameListInfo> embedGameWinningIdeaLiveData = new MutableLiveData<>();

    private final MutableLiveData<ButtonProductList> cplGameGuideLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cplGameTabGuideUILiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> showCPLReward2MineLiveData = new MutableLiveData<>();

    private final MutableLiveData<ShowLimit> signUpPopLiveData = new MutableLiveData<>();

    private final MutableLiveData<GameActivityBean> speedPassLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speedPassEnterLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> cplFastMakeBallLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> brandPageBallLiveData = new MutableLiveData<>();

    //福利中心圆球
    private final MutableLiveData<PicConfig> welfareCenterBallLiveData = new MutableLiveData<>();
    //福利中心强弹提示
    private final MutableLiveData<WelfareInfo> welfareCenterEnterLiveData = new MutableLiveData<>();

    //游戏意向
    private final MutableLiveData<ClassifyListRequest> gameIntentionBallLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> gameIntentionRefreshLiveData = new MutableLiveData<>();

    @Deprecated
    public void coldStartBall(RecommendList updateRecentlyPlay, boolean report) {

    }

    /**
     * The success flag, apiName and errorMsg are ignored, so the show value is pushed whatever the
     * outcome; setValue must run on the main thread, so this callback is expected to arrive there.
     */
    private void updateShowCplReward(boolean success, Boolean show, String apiName, String errorMsg) {
        showCPLReward2MineLiveData.setValue(show);
    }

    private void checkCplReward() {
        TaskApi.fetchBooleanSimple(this::updateShowCplReward);
    }

    private void onColdStartPopResult(boolean success, HomePopHelper.PopResult result, String apiName, String errorMsg) {
        homePopResultParse(result);
    }

    /**
     * The gates run in order: pops disabled, pops paused, then an open intention request. Only
     * after all three pass is the CPL reward flag refetched; with report true the method stops
     * after that fetch without asking for pops.
     */
    public void coldStartBallV2(boolean report, @Nullable String showChoice) {
        if (AdStateManager.getInstance().isPopDisabled()) {
            return;
        }

        if (AdStateManager.getInstance().isPopPaused()) {
            return;
        }

        if (inGameIntentionRequest) {
            // the cold start pops are resumed once the game intention response arrives
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // The call is remembered rather than dropped, but showChoice is not saved: the replay
            // uses the choice passed to gameIntentionResponse and always passes report false, so
            // it asks for pops even if this call had report true.
            coldStartReadyInGameIntention = true;
            return;
        }

        checkCplReward();

        if (report) {
            return;
        }
        // null2Length0 maps null to an empty string, so a null showChoice reaches the helper as ""
        // and the helper never sees null.
        String showChoiceNotNull = StringUtils.null2Length0(showChoice);
        homePopHelper.onColdStart(showChoiceNotNull, this::onColdStartPopResult);
    }

    //游戏意向拉取
    public void gameIntentionRequest() {
        // When the feature is off or no profile exists, the request flag is reset to false, so a
        // later response is ignored and cold starts are not deferred.
        if (!AdStateManager.getInstance().isGameIntentionEnabled()) {
            inGameIntentionRequest = false;
            return;
        }
        ClassifyListRequest classifyListRequest = AccountManager.getInstance().getUserProfile();
        if (classifyListRequest != null) {
            inGameIntentionRequest = true;
            // Posting the profile is what lets the UI show the intention ball; the flag opened on
            // the line above must be closed by gameIntentionResponse.
            gameIntentionBallLiveData.setValue(classifyListRequest);
        } else {
            inGameIntentionRequest = false;
        }
    }

    /**
     * selectedTags must be non-null. A response with no open request is logged and dropped. The
     * request closes before any network call, so hot starts work again at once, while a deferred
     * cold start still waits for the submit callback.
     */
    public void gameIntentionResponse(List<PictureInfo> selectedTags, @Nullable String showChoice) {
        if (!inGameIntentionRequest) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        inGameIntentionRequest = false;
        if (!selectedTags.isEmpty()) {
            // Ids are collected in tag order, e.g. tags with ids 3 and 7 submit [3, 7].
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < selectedTags.size(); i++) {
                ids.add(selectedTags.get(i).getId());
            }
            // The lambda captures the tags and showChoice so the result handler can log each tag
            // name and replay the deferred cold start with this choice.
            TaskApi.submitIds(ids, (success, show, apiName, errorMsg) -> onGameIntentionResult(selectedTags, showChoice, success, show, apiName, errorMsg));
        } else {
            // An empty selection records state 2 with no network call and replays a deferred cold
            // start right away; no list refresh is armed.
            AdStateManager.getInstance().setGameIntentionState(2);
            if (coldStartReadyInGameIntention) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                coldStartReadyInGameIntention = false;
                coldStartBallV2(false, showChoice);
            }

        }

    }

    /**
     * On success it records state 1, arms the list refresh and sends one event per selected tag.
     * On failure it only logs errorMsg and leaves the state unchanged. Either way the deferred
     * cold start is replayed, so a failed submission does not block pops.
     */
    private void onGameIntentionResult(List<PictureInfo> selectedTags, String showChoice, boolean success, Boolean show, String apiName, String errorMsg) {
        if (success) {
            AdStateManager.getInstance().setGameIntentionState(1);
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            shouldRefreshListByGameIntention = true;
            for (int i = 0; i < selectedTags.size(); i++) {
                PictureInfo picConfig = selectedTags.get(i);
                DebugLogger.createEvent(StringDecoder.decode("")).putString(StringDecoder.decode(""), picConfig.getName()).putString(StringDecoder.decode(""), StringDecoder.decode("")).send();
            }
        } else {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg);
        }
        if (coldStartReadyInGameIntention) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            coldStartReadyInGameIntention = false;
            coldStartBallV2(false, showChoice);
        }
    }

    private void onHotStartPopResult(boolean success, HomePopHelper.PopResult result, String apiName, String errorMsg) {
        homePopResultParse(result);
    }

    private void onHomeActResumePopResult(boolean success, HomePopHelper.PopResult result, String apiName, String errorMsg) {
        homePopResultParse(result);
    }

    /**
     * A null result is ignored, and so is any subtype not listed. Each matched subtype writes its
     * payload, or true for the kinds without one, into a single LiveData; a share-info pop may
     * also emit the refresh signal.
     */
    private void homePopResultParse(HomePopHelper.PopResult result) {
        if (result != null) {
            if (result instanceof HomePopHelper.PopResult.ShareInfoPop) {
                HomePopHelper.PopResult.ShareInfoPop shareInfoPop = (HomePopHelper.PopResult.ShareInfoPop) result;
                embedGameWinningIdeaLiveData.setValue(shareInfoPop.getPayload());

                // This runs after the winning-idea payload is set. setValue dispatches
                // synchronously, so active observers see the pop before the refresh signal.
                if (shouldRefreshListByGameIntention) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    shouldRefreshListByGameIntention = false;
                    //启动盈利创意后，需刷新游戏列表
                    gameIntentionRefreshLiveData.setValue(true);
                }
            } else if (result instanceof HomePopHelper.PopResult.LastGamePop) {
                HomePopHelper.PopResult.LastGamePop lastGamePop = (HomePopHelper.PopResult.LastGamePop) result;
                embedGameTiktokVideoLiveData.setValue(lastGamePop.getPayload());
            } else if (result instanceof HomePopHelper.PopResult.CplBallPop) {
                HomePopHelper.PopResult.CplBallPop cplBallPop = (HomePopHelper.PopResult.CplBallPop) result;
                cplGameGuideLiveData.setValue(cplBallPop.getPayload());
            } else if (result instanceof HomePopHelper.PopResult.GuideShownPop) {
                cplGameTabGuideUILiveData.setValue(true);
            } else if (result instanceof HomePopHelper.PopResult.DrawPop) {
                HomePopHelper.PopResult.DrawPop drawPop = (HomePopHelper.PopResult.DrawPop) result;
                signUpPopLiveData.setValue(drawPop.getPayload());
            } else if (result instanceof HomePopHelper.PopResult.GameGuidePop) {
                HomePopHelper.PopResult.GameGuidePop gameGuidePop = (HomePopHelper.PopResult.GameGuidePop) result;
                speedPassLiveData.setValue(gameGuidePop.getPayload());
            } else if (result instanceof HomePopHelper.PopResult.GameGuideAltPop) {
                speedPassEnterLiveData.setValue(true);
            } else if (result instanceof HomePopHelper.PopResult.FastBallPop) {
                cplFastMakeBallLiveData.setValue(true);
            } else if (result instanceof HomePopHelper.PopResult.ActiveUserPop) {
                brandPageBallLiveData.setValue(true);
            } else if (result instanceof HomePopHelper.PopResult.WelfarePop) {
                HomePopHelper.PopResult.WelfarePop signInPop = (HomePopHelper.PopResult.WelfarePop) result;
                welfareCenterBallLiveData.setValue(signInPop.getPayload());
            } else if (result instanceof HomePopHelper.PopResult.GlobalWelfarePop) {
                HomePopHelper.PopResult.GlobalWelfarePop popResult = (HomePopHelper.PopResult.GlobalWelfarePop) result;
                welfareCenterEnterLiveData.setValue(popResult.getPayload());
            }

        }
    }

    /**
     * The same disabled and paused gates apply here. It also returns while the update dialog or
     * the winning-idea dialog is showing. Unlike a cold start, an open intention request makes it
     * return without being remembered, so no replay happens later.
     */
    public void hotStartBall(@Nullable String showChoice) {
        if (AdStateManager.getInstance().isPopDisabled()) {
            return;
        }

        if (AdStateManager.getInstance().isPopPaused()) {
            return;
        }
        if (AppUpdateDialog.Companion.isShowing()) {
            return;
        }

        if (inGameIntentionRequest) {
            return;
        }
        if (EmbedGameWinningIdeaV2Dialog.Companion.isShowing()) {
            return;
        }
        // The reward flag is refetched only after every gate passes, so a blocked hot start
        // triggers no network call.
        checkCplReward();
        String showChoiceNotNull = StringUtils.null2Length0(showChoice);
        homePopHelper.onHotStart(showChoiceNotNull, this::onHotStartPopResult);
    }

    @Deprecated
    public GameInfo2 getFirstGameBean() {
        return null;
    }

    @Deprecated
    public void requestGameList(boolean show) {

    }

    public LiveData<GameListHolder> getGameList() {
        return gameListLive;
    }

    public LiveData<GameInfo2> getEmbedGameSecondLaunchLive() {
        return embedGameSecondLaunchLiveData;
    }

    public LiveData<LastGameDetail> getEmbedGameSecondLaunchV2Live() {
        return embedGameSecondLaunchV2LiveData;
    }

    public LiveData<LastGameDetail> getEmbedGameTiktokVideoLive() {
        return embedGameTiktokVideoLiveData;
    }

    public LiveData<GameListInfo> getEmbedGameWinningIdeaLive() {
        return embedGameWinningIdeaLiveData;
    }

    public LiveData<ButtonProductList> getCPLGameGuideLive() {
        return cplGameGuideLiveData;
    }


    public LiveData<Boolean> getCPLGameTabGuideUILive() {
        return cplGameTabGuideUILiveData;
    }

    public LiveData<Boolean> getShowCPLReward2MineLive() {
        return showCPLReward2MineLiveData;
    }

    public LiveData<ShowLimit> getSignUpPopLive() {
        return signUpPopLiveData;
    }

    public LiveData<GameActivityBean> getSpeedPassLive() {
        return speedPassLiveData;
    }

    public LiveData<Boolean> getSpeedPassEnterLive() {
        return speedPassEnterLiveData;
    }

    public LiveData<Boolean> getCplFastMakeLive() {
        return cplFastMakeBallLiveData;
    }

    //游戏意向圆球展示
    public LiveData<ClassifyListRequest> getGameIntentionBallLive() {
        return gameIntentionBallLiveData;
    }

    public LiveData<Boolean> getGameIntentionRefreshLive() {
        return gameIntentionRefreshLiveData;
    }

    public LiveData<Boolean> getBrandPageBallLive() {
        return brandPageBallLiveData;
    }

    //福利中心圆球
    public LiveData<PicConfig> getWelfareCenterBallLive() {
        return welfareCenterBallLiveData;
    }

    //福利中心强弹提示
    public LiveData<WelfareInfo> getWelfareCenterEnterLive() {
        return welfareCenterEnterLiveData;
    }

    /**
     * Cancelling the helper's jobs keeps pending pop callbacks from writing LiveData on a cleared
     * model.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        homePopHelper.cancelJobs();
    }

    public LiveData<Boolean> getGuideStatus() {
        return guideStatusLive;
    }

    public int getGuideType() {
        return 0;
    }

    /**
     * This writes the same LiveData as a GameGuideAltPop result, so observers cannot tell the two
     * sources apart.
     */
    public void showSpeedPassEnter() {
        speedPassEnterLiveData.setValue(true);
    }

    /**
     * Only the disabled and paused gates apply on resume. There is no intention-request or dialog
     * check and no CPL reward fetch, so resume pops can be requested while an intention request is
     * open.
     */
    public void homeActResume(@Nullable String showChoice) {
        if (AdStateManager.getInstance().isPopDisabled()) {
            return;
        }

        if (AdStateManager.getInstance().isPopPaused()) {
            return;
        }

        String showChoiceNotNull = StringUtils.null2Length0(showChoice);
        homePopHelper.onHomeActResume(showChoiceNotNull, this::onHomeActResumePopResult);
    }

    public LiveData<RecommendList> getUserRecentlyPlayLiveData() {
        return updateRecentlyPlayLiveData;
    }

    /**
     * A mutable carrier whose three factories differ only in header and recent play: ofGames has
     * no header and a null recentPlay, ofRecentPlay has a header and the given recentPlay, and
     * ofGamesWithHeader has a header with recentPlay null.
     */
    public static class GameListHolder {
        public List<GameInfo2> games;
        public RecommendList recentPlay;
        public boolean withHeader;
        public boolean showRefresh;

        public static GameListHolder ofGames(List<GameInfo2> games, boolean refresh) {
            GameListHolder gameListHolder = new GameListHolder();
            gameListHolder.recentPlay = null;
            gameListHolder.withHeader = false;
            gameListHolder.games = games;
            gameListHolder.showRefresh = refresh;
            return gameListHolder;
        }

        public static GameListHolder ofRecentPlay(RecommendList recentPlay, List<GameInfo2> games, boolean refresh) {
            GameListHolder gameListHolder = new GameListHolder();
            gameListHolder.recentPlay = recentPlay;
            gameListHolder.withHeader = true;
            gameListHolder.games = games;
            gameListHolder.showRefresh = refresh;
            return gameListHolder;
        }

        public static GameListHolder ofGamesWithHeader(List<GameInfo2> games, boolean refresh) {
            GameListHolder gameListHolder = new GameListHolder();
            gameListHolder.recentPlay = null;
            gameListHolder.withHeader = true;
            gameListHolder.games = games;
            gameListHolder.showRefresh = refresh;
            return gameListHolder;
        }
    }

}
