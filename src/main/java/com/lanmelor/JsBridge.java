/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface. The page can
 * use them to move around the app, pin home-screen widgets and shortcuts, share content, read and
 * set notification state, open withdraw dialogs and report analytics events. Most methods log
 * their arguments under LOG_TAG, fetch the top activity, and return early or return false when
 * there is none before handing off to a helper singleton or utility. Results reach the page
 * through return values, while some outcomes are posted on the default EventBus instead. Bridge
 * calls arrive on the WebView's JavaScript thread, so three methods post their activity work with
 * ThreadUtils.runOnUiThread.
 */
package com.lanmelor;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 跟H5交互的JS Bridge
 */
public class JsBridge {

    /**
     * Tag for nearly every log call in the bridge; addGameWidget2DesktopV2 logs under its own
     * looked-up tag instead.
     */
    public static final String LOG_TAG = StringLookup.lookupText("");

    /**
     * Does nothing; a call from the page returns at once with no effect.
     */
    @Deprecated
    @android.webkit.JavascriptInterface
    public void tryAndMakeMoney() {}

    /**
     * Same effect as goHomeAndSwitchTab: the tab id goes to WanUtil.navigateHomeWithArg unchanged,
     * with no check for null or empty.
     */
    @android.webkit.JavascriptInterface
    public void switchHomeTab(String tabId) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + tabId);
        WanUtil.navigateHomeWithArg(tabId);
    }

    @android.webkit.JavascriptInterface
    public void returnHomeAndShowRecommend() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        WanUtil.returnToHome();
    }

    @android.webkit.JavascriptInterface
    public void goHomeAndSwitchTab(String tabId) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + tabId);
        WanUtil.navigateHomeWithArg(tabId);
    }

    /**
     * Requests a pin of the welfare-center widget, passing the page's code in the option Bundle
     * under a looked-up key; without a top activity nothing is requested.
     */
    @android.webkit.JavascriptInterface
    public void addWelfareCenterWidget2Desktop(String code) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + code);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        Bundle b = new Bundle();
        b.putString(StringLookup.lookupText(""), code);
        GameAppWidgetManager.INSTANCE.requestPinWidget(activity, AddWidgetRequestCode.WELFARE_CENTER.getCode(), b);
    }

    /**
     * Returns false both when no activity is on top and when no welfare widget is pinned, so the
     * page cannot tell these cases apart.
     */
    @android.webkit.JavascriptInterface
    public boolean hasWelfareCenterWidgetInDesktop() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return false;
        }
        return GameAppWidgetManager.INSTANCE.hasWelfareWidget(activity);
    }

    /**
     * Unlike the V2 variant, this requests the game-entry widget with null options and no code
     * check.
     */
    @android.webkit.JavascriptInterface
    public void addGameWidget2Desktop() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        GameAppWidgetManager.INSTANCE.requestPinWidget(activity, AddWidgetRequestCode.GAME_ENTRY.getCode(), null);
    }

    /**
     * If code equals one particular looked-up value and a game widget is already pinned, no pin is
     * requested and success is reported at once by posting SuccessResult(true, code) on the
     * EventBus. Otherwise a pin is requested with code in the option Bundle. code must be
     * non-null, because code.equals is called on it.
     */
    @android.webkit.JavascriptInterface
    public void addGameWidget2DesktopV2(String code) {
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + code);
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // The code comparison runs first, so hasGameWidget is queried only for the one matching
        // code.
        if (code.equals(StringLookup.lookupText("")) && GameAppWidgetManager.INSTANCE.hasGameWidget(activity)) {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
            EventBus.getDefault().post(new SuccessResult(true, code));
            return;
        }

        Bundle option = new Bundle();
        option.putString(StringLookup.lookupText(""), code);
        GameAppWidgetManager.INSTANCE.requestPinWidget(activity, AddWidgetRequestCode.GAME_ENTRY.getCode(), option);
    }

    @android.webkit.JavascriptInterface
    public boolean hasGameWidgetInDesktop() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return false;
        }
        return GameAppWidgetManager.INSTANCE.hasGameWidget(activity);
    }

    /**
     * Needs no activity; the answer comes only from BitmapUtils' pin-support check.
     */
    @android.webkit.JavascriptInterface
    public boolean supportAddWidget2Desktop() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        return BitmapUtils.INSTANCE.isPinWidgetSupported();
    }

    @android.webkit.JavascriptInterface
    public void onWelfareCenterRefreshWelfareCenterWidget() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        NotificationWidgetsTimingManager.INSTANCE.refreshAppWidgetNotification();
    }

    /**
     * Same as addEmbedGameShortcutV2 except that the last argument is a fixed looked-up value in
     * place of a caller-given bid.
     */
    @Deprecated
    @android.webkit.JavascriptInterface
    public void addEmbedGameShortcut(String id, String name, String icon) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + id + StringLookup.lookupText("") + name +
                StringLookup.lookupText("") + icon);
        Activity act = ActivityUtils.getTopActivity();
        if (act == null) {
            return;
        }

        ShortcutHelper.createShortcutIfAbsent(act, id, name, icon, StringLookup.lookupText(""));
    }

    /**
     * Creation is left to ShortcutHelper.createShortcutIfAbsent, which is given the top activity
     * and all four page values as received.
     */
    @android.webkit.JavascriptInterface
    public void addEmbedGameShortcutV2(String id, String name, String icon, String bid) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + id + StringLookup.lookupText("") + name +
                StringLookup.lookupText("") + icon + StringLookup.lookupText("") + bid);
        Activity act = ActivityUtils.getTopActivity();
        if (act == null) {
            return;
        }

        ShortcutHelper.createShortcutIfAbsent(act, id, name, icon, bid);
    }

    /**
     * 用系统浏览器打开Url
     */
    @android.webkit.JavascriptInterface
    public void launchWithBrowser(String url) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + url);
        WanUtil.openTopActivityUri(url);
    }

    /**
     * 用webview打开url，不带转场动画
     */
    @android.webkit.JavascriptInterface
    public void launchUrlNoAnim(String url, boolean withShare, String title, boolean newWindow, boolean launchFromBrowser, int lockScreenOrientation) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + url);
        // Starting an activity and overriding its transition are done on the main thread, not on
        // the bridge thread that delivered the call.
        ThreadUtils.runOnUiThread(()->{
            Activity activity = AppContext.getCurrentActivity();
            if (activity != null) {
                // overridePendingTransition(0, 0) must follow the start call directly to replace
                // the default animation with none.
                WzWebViewActivity.Companion.start(activity, url);
                AppContext.getCurrentActivity().overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * 跳Launcher
     */
    @android.webkit.JavascriptInterface
    public void jump2Launcher() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        WanUtil.openSystemLauncher();
    }

    @android.webkit.JavascriptInterface
    public void shareWxMoments(String title, String text, String url, String imageId) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + title + StringLookup.lookupText("") + text +
                StringLookup.lookupText("") + url + StringLookup.lookupText("") + imageId);
        ShareHelper.getInstance().shareToWeixinCircleByImage(title, text, url, imageId);
    }

    @android.webkit.JavascriptInterface
    public void shareWx(String title, String text, String url, String imageId) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + title + StringLookup.lookupText("") + text +
                StringLookup.lookupText("") + url + StringLookup.lookupText("") + imageId);
        ShareHelper.getInstance().shareToWeixinByImage(title, text, url, imageId);
    }

    @android.webkit.JavascriptInterface
    public void shareQQ(String title, String text, String url, String imageId) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + title + StringLookup.lookupText("") + text +
                StringLookup.lookupText("") + url + StringLookup.lookupText("") + imageId);
        ShareHelper.getInstance().shareToQQByImage(title, text, url, imageId);
    }

    /**
     * The int from WanUtil.launchExternalApp is returned to the page unchanged; the log writes url
     * before uri, the reverse of the parameter order.
     */
    @android.webkit.JavascriptInterface
    public int goStoreDetail(String uri, String url) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + url + StringLookup.lookupText("") + uri);
        return WanUtil.launchExternalApp(uri, url);
    }

    /**
     * The answer comes from NotificationHelper, a separate source from the AdStateManager flag
     * that isNotificationOn and setNotificationOn use.
     */
    @android.webkit.JavascriptInterface
    public boolean hasNotificationPermission() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        return NotificationHelper.INSTANCE.isNotificationEnabled();
    }

    @android.webkit.JavascriptInterface
    public boolean isNotificationOn() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        return AdStateManager.getInstance().isNotifyEnabled();
    }

    /**
     * Writes the same AdStateManager flag that isNotificationOn reads back.
     */
    @android.webkit.JavascriptInterface
    public void setNotificationOn(boolean on) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + on);
        AdStateManager.getInstance().setNotifyEnabled(on);
    }

    /**
     * Returns false without a top activity; otherwise it returns whatever openNotificationSettings
     * reports.
     */
    @android.webkit.JavascriptInterface
    public boolean jump2NotificationAuthorize() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return false;
        }
        return NotificationHelper.INSTANCE.openNotificationSettings(activity);
    }

    /**
     * Only posts an event; any refresh happens in whichever subscribers are registered on the
     * default EventBus.
     */
    @android.webkit.JavascriptInterface
    public void refreshRecentlyPlay() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        EventBus.getDefault().post(new RecentlyPlayRefreshEvent());
    }

    /**
     * True only when both ids are non-empty; blankj StringUtils.isEmpty treats null as empty. For
     * example, gId "123" with rId "" gives false.
     */
    @android.webkit.JavascriptInterface
    public boolean canShowGoodGameQuickBuckEnter() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        final String gId = AppContext.getQuickBuckConfig().getGameId();
        final String rId = AppContext.getQuickBuckConfig().getRewardId();
        return !StringUtils.isEmpty(gId) && !StringUtils.isEmpty(rId);
    }

    /**
     * 去美好游戏
     */
    @android.webkit.JavascriptInterface
    public void go2GoodGameQuickBuck(String scene) {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        Activity act = ActivityUtils.getTopActivity();
        if (act == null) {
            return;
        }
        if (act instanceof GameListMoreActivity) {
            return;
        }
        GameListMoreActivity.Companion.start(act, 10, scene, "");
    }

    @android.webkit.JavascriptInterface
    public boolean canShowCPLOutsideJumpEnter() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        return WanUtil.isChannelAllowed();
    }

    @android.webkit.JavascriptInterface
    public void checkReward() {
    }

    /**
     * Behaves like switchHomeTab with a fixed looked-up tab id in place of one from the page.
     */
    @android.webkit.JavascriptInterface
    public void goHomeFromGame() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        WanUtil.navigateHomeWithArg(StringLookup.lookupText(""));
    }

    /**
     * Opens the same dialog as showRedPacketWithdraw4Ranking, but with empty strings where that
     * method passes typeLevelName and leftAmount, plus the same fixed false, 0.0 and null
     * arguments.
     */
    @android.webkit.JavascriptInterface
    public void showRedPacketWithdraw(final String title, final String url, final String scene) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + title + StringLookup.lookupText("") + url +
                StringLookup.lookupText("") + scene);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        RedPacketWithdrawDialogFragment.Companion.open(activity, title, url,
                false, 0.0, "", "", scene, null);
    }


    /**
     * Only title, url, typeLevelName, leftAmount and scene come from the page; the other dialog
     * arguments are fixed.
     */
    @android.webkit.JavascriptInterface
    public void showRedPacketWithdraw4Ranking(final String title, final String url, String typeLevelName, String leftAmount, String scene) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + title + StringLookup.lookupText("") + url +
                StringLookup.lookupText("") + scene + StringLookup.lookupText("") + typeLevelName + StringLookup.lookupText("") + leftAmount);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        RedPacketWithdrawDialogFragment.Companion.open(activity, title, url,
                false, 0.0, typeLevelName, leftAmount, scene, null);
    }

    @android.webkit.JavascriptInterface
    public void launchSettingPage() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        // The top activity is fetched inside the posted task, so it reflects the screen at the
        // moment the UI thread runs it.
        ThreadUtils.runOnUiThread(() -> {
            final Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            SettingsNavigator.openSettings(activity);
        });
    }

    @android.webkit.JavascriptInterface
    public void launchLogoutPage() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        // Like launchSettingPage, this resolves the activity on the UI thread and skips the logout
        // launch when none is on top.
        ThreadUtils.runOnUiThread(() -> {
            final Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            AppContext.launchLogout(activity);
        });
    }

    /**
     * Only pauses the running game through GameSdkHelper; no page is opened here.
     */
    @android.webkit.JavascriptInterface
    public void launchEmbedGameResetPage() {
        Logger2.log(LOG_TAG, StringLookup.lookupText(""));
        GameSdkHelper.getInstance().pauseGame();
    }

    /**
     * Logs through DebugLogger.trackEvent instead of Logger2, then forwards the package and name
     * to GameSdkHelper.onEvent.
     */
    @android.webkit.JavascriptInterface
    public void launchEmbedGame(String gamePkg, String gameName) {
        DebugLogger.trackEvent(StringLookup.lookupText("") + gamePkg + StringLookup.lookupText("") + gameName);
        GameSdkHelper.getInstance().onEvent(gamePkg, gameName);
    }

    /**
     * Two-argument overload for pages that omit the flag; it tracks with allChannel set to false.
     */
    @android.webkit.JavascriptInterface
    public void track(String eventName, String sJson) {
        track(eventName, sJson, false);
    }

    @android.webkit.JavascriptInterface
    public void track(String eventName, String sJson, boolean allChannel) {
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + eventName + StringLookup.lookupText("") + sJson);
        // null marks a failed parse, which the check below relies on.
        JSONObject json = null;
        try {
            // Any exception from parsing is swallowed and the event is dropped. For example, sJson
            // "{\"a\":1}" is tracked, while "abc" or "[1]" throws because it is not a JSON object.
            json = new JSONObject(sJson);
        } catch (Exception e) {
            // invalid JSON: the event is not tracked
        }
        if (json != null) {
            AnalyticsTracker.getInstance().trackEvent(eventName, json, allChannel);
        }
    }

    @android.webkit.JavascriptInterface
    public void showEnhanceRedPacketWithdraw(final String title, final String url, final boolean isAutoWidthDrawSwitchOpen, final String availableAmountFormat, final String frozenAmountFormat, final String scene) {
        // Only title, url and scene are logged; the switch state and the two formatted amounts go
        // straight to the dialog.
        Logger2.log(LOG_TAG, StringLookup.lookupText("") + title + StringLookup.lookupText("") + url +
                StringLookup.lookupText("") + scene);
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // The last argument is always null here, as in the other withdraw dialogs opened by this
        // bridge.
        EnhancedRedPacketWithdrawDialogFragment.Companion.open(activity, title, url,
                isAutoWidthDrawSwitchOpen, availableAmountFormat, frozenAmountFormat, scene, null);
    }
}
