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

    void showRedPacketDialog(Context context, String title, String content, boolean hasExtra, double gameId,
                             String channelKey, String serverKey);

    void addGameShortcut(Context context, String name, String iconUrl, String gameId, String position);

    void updateGameWidget(String gameId, String name);

    WxLoginResult getWxLoginResult();

    void showShareDialog(Context context, String iconUrl, String name, String channelKey);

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
}
