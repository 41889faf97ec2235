/*
 * An implementation must supply every abstract method, from Context-taking dialogs and pages to
 * user-state queries. Each default method either hands on to one of those, does nothing, or
 * returns a fixed value. Some defaults chain: reportRedPacketClick calls reportRewardEvent, which
 * calls showRewardDetail, so overriding reportRewardEvent also changes what reportRedPacketClick
 * does. Four two-string checks end in checkAppInstalled, settingsJson returns getUserId's value,
 * and requestUserInfo calls fetchWxUserInfo.
 */
package com.lanmelor;

import android.content.Context;
import com.yao.guang.base.beans.wx.WxLoginResult;
import java.util.List;

/** What the game SDK asks of its host app: dialogs, pages, shortcuts and the user's state. */
public interface GameHostCallbacks {
    boolean isRewardEnabled();

    void postGameEvent();

    boolean isUserVerified();

    void preloadAd();

    void showWithdrawDialog(Context context, String title, String content, boolean rewardEnabled,
                            String channelKey, String serverKey);

    void showRewardDetail(Context context, int gameId, String title, String content, boolean rewardFlag,
                          boolean walletEnabled, boolean pointsEnabled, boolean previousRewardFlag,
                          boolean nextRewardFlag, String previousText, String nextText, String signInTitle);

    void openCustomerService();

    void openHelpPage();

    boolean checkHomeActivityMissing();

    void showSignDialog(Context context, String title, String content, boolean rewardFlag,
                        String channelKey, String serverKey);

    /**
     * gameId is a double here, unlike the int in showRewardDetail and the String in
     * addGameShortcut.
     */
    void showRedPacketDialog(Context context, String title, String content, boolean hasExtra, double gameId,
                             String channelKey, String serverKey);

    void addGameShortcut(Context context, String name, String iconUrl, String gameId, String position);

    void updateGameWidget(String gameId, String name);

    WxLoginResult getWxLoginResult();

    void showShareDialog(Context context, String gameId, String name, String iconUrl);

    void openPage(Context context, String url);

    void fetchWxUserInfo(WeChatUserInfoCallback callback);

    void openDeepLink(Context context, String deepLink);

    void openLink(Context context, String url);

    void setAutoSignEnabled(boolean flag);

    boolean checkAppInstalled(String pkgName, String appName);

    void openWebView(Context context, String url);

    void showTopActivityToast(String s, String s1);

    List<String> getBoundAccounts();

    UserProfile getUserInfo();

    boolean isUserLoggedIn();

    String getUserId();

    // The game SDK's pages call some of these under other names. Where one member above has the
    // same parameters, the name hands on to it; the others are host features this app does not
    // offer (no host is set on the SDK yet, see GameBusinessSdk.setAdListener).

    default void reportRewardEvent(Context context, int gameId, String title, String content, boolean rewardFlag,
                                   boolean walletEnabled, boolean pointsEnabled, boolean previousRewardFlag,
                                   boolean nextRewardFlag, String previousText, String nextText, String signInTitle) {
        showRewardDetail(context, gameId, title, content, rewardFlag, walletEnabled, pointsEnabled,
                previousRewardFlag, nextRewardFlag, previousText, nextText, signInTitle);
    }

    /**
     * Going through reportRewardEvent rather than straight to showRewardDetail means an override
     * of either one takes effect here. All twelve arguments pass on in the same order.
     */
    default void reportRedPacketClick(Context context, int gameId, String title, String content, boolean rewardFlag,
                                      boolean walletEnabled, boolean pointsEnabled, boolean previousRewardFlag,
                                      boolean nextRewardFlag, String previousText, String nextText, String signInTitle) {
        reportRewardEvent(context, gameId, title, content, rewardFlag, walletEnabled, pointsEnabled,
                previousRewardFlag, nextRewardFlag, previousText, nextText, signInTitle);
    }

    default void reportRedPacketReward(Context context, String title, String content, boolean hasExtra, double gameId,
                                       String channelKey, String serverKey) {
        showRedPacketDialog(context, title, content, hasExtra, gameId, channelKey, serverKey);
    }

    /**
     * hasFlag, isDualProcessMode, isEnabled(String, String) and isInGroup all return
     * checkAppInstalled(key, value) unless overridden, so by default they give one answer for the
     * same two strings.
     */
    default boolean hasFlag(String key, String value) {
        return checkAppInstalled(key, value);
    }

    default boolean isDualProcessMode(String key, String value) {
        return checkAppInstalled(key, value);
    }

    default boolean isEnabled(String key, String value) {
        return checkAppInstalled(key, value);
    }

    default boolean isInGroup(String key, String value) {
        return checkAppInstalled(key, value);
    }

    default void addShortcut(Context context, String name, String iconUrl, String gameId, String position) {
        addGameShortcut(context, name, iconUrl, gameId, position);
    }

    /**
     * Calls showShareDialog, not addGameShortcut. Its three strings already follow that method's
     * order of gameId, name and iconUrl, so they pass straight through.
     */
    default void addLegacyShortcut(Context context, String gameId, String name, String iconUrl) {
        showShareDialog(context, gameId, name, iconUrl);
    }

    /**
     * Returns the same string as getUserId, including null when that gives null.
     */
    default String settingsJson() {
        return getUserId();
    }

    /**
     * These three accept their arguments and do nothing unless overridden.
     */
    default void reportEnhancedReward(Context context, String title, String content, boolean rewardFlag,
                                      String channelKey, String serverKey) {
    }

    default void reportRewardShown(Context context, String title, String content, boolean rewardFlag,
                                   String channelKey, String serverKey) {
    }

    default void reportRewardClaimed(Context context, String title, String content, boolean rewardFlag,
                                     String channelKey, String serverKey) {
    }

    /**
     * The five page-opening defaults ignore both context and url.
     */
    default void openRedeem(Context context, String url) {
    }

    default void openRedeemPage(Context context, String url) {
    }

    default void openRewardCenter(Context context, String url) {
    }

    default void openPiggyBank(Context context, String url) {
    }

    default void openHostPage(Context context, String url) {
    }

    default void requestUserInfo(WeChatUserInfoCallback callback) {
        fetchWxUserInfo(callback);
    }

    /**
     * setExtra, exitGame and onClosed do nothing by default.
     */
    default void setExtra(String name, String value) {
    }

    default void exitGame() {
    }

    default void onClosed() {
    }

    /**
     * Fixed defaults: hasSplashAd and the flag checks from isBackHandledByHost to
     * isAuditHolderEnabled return false, while canRestore and shouldFinishOnExit return true.
     */
    default boolean hasSplashAd() {
        return false;
    }

    default boolean canRestore() {
        return true;
    }

    default boolean shouldFinishOnExit() {
        return true;
    }

    default boolean isBackHandledByHost() {
        return false;
    }

    default boolean isExitMoreEnabled() {
        return false;
    }

    default boolean isSplashAdDisabled() {
        return false;
    }

    default boolean isBridgeEnabled() {
        return false;
    }

    default boolean isOasasEnabled() {
        return false;
    }

    default boolean isRestricted() {
        return false;
    }

    default boolean isLimited() {
        return false;
    }

    default boolean isExitDialogEnabled() {
        return false;
    }

    default boolean isAuditHolderEnabled() {
        return false;
    }

    /**
     * This no-argument overload is separate from isEnabled(String, String): it returns false and
     * never reaches checkAppInstalled.
     */
    default boolean isEnabled() {
        return false;
    }

    /**
     * Unlike the boolean defaults just above, isAvailable returns true.
     */
    default boolean isAvailable() {
        return true;
    }
}
