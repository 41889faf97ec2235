/*
 * Implements GameHostCallbacks so the embedded game can ask the host app for state, dialogs,
 * navigation, shortcuts and WeChat user data. Almost every method is a one-line hand-off. State
 * queries go to the AdStateManager singleton. UI requests go to dialog fragments,
 * WzWebViewActivity or WanUtil, and shortcut and widget requests go to ShortcutHelper and
 * GameAppWidgetManager. The only methods that hold their own logic are checkHomeActivityMissing,
 * which may navigate as a side effect, and fetchWxUserInfo, which turns a login result into a
 * WeChatUserInfo.
 */
package com.lanmelor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.embedded_game.GameRewardDetailFragment;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketSignDialogFragment;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * 小游戏桥接
 */
public class GameHostBridge implements GameHostCallbacks {

  @Override
  public boolean isRewardEnabled() {
    // Reports isPremiumMember; isUserVerified below queries the separate isPremium flag.
    return AdStateManager.getInstance().isPremiumMember();
  }

  @Override
  public void postGameEvent() {
    EventBus.getDefault().post(new GameEvent());
  }

  @Override
  public boolean isUserVerified() {
    return AdStateManager.getInstance().isPremium();
  }

  @Override
  public void preloadAd() {
    // Goes through SdkInitializer.initSdk, whose started flag makes every call after the first
    // return at once.
    SdkInitializer.initSdk();
  }

  @Override
  public void showWithdrawDialog(
    @NonNull
    Context context, @NonNull String title, @NonNull String content, boolean rewardEnabled,
    @NonNull String channelKey, @NonNull String serverKey) {
    // Passes an empty string in the fifth position and null last; only the caller's six values are
    // forwarded.
    EnhancedRedPacketWithdrawDialogFragment.Companion.open(context, title, content, rewardEnabled, "", channelKey, serverKey, null);
  }

  @Override
  public void showRewardDetail(@NonNull
    Context context, int gameId, @NonNull String title, @NonNull String content, boolean rewardFlag,
    boolean walletEnabled, boolean pointsEnabled, boolean previousRewardFlag, boolean nextRewardFlag,
    @Nullable
    String previousText, @Nullable
    String nextText, @NonNull String signInTitle) {
    GameRewardDetailFragment.showFragment(context, gameId, title, content, rewardFlag,
      walletEnabled, pointsEnabled, previousRewardFlag, nextRewardFlag, previousText, nextText, signInTitle);
  }

  @Override
  public void openCustomerService() {
    // openHelpPage below uses the same navigation call with its own looked-up argument.
    WanUtil.navigateHomeWithArg(StringLookup.lookupText(""));
  }

  @Override
  public void openHelpPage() {
    WanUtil.navigateHomeWithArg(StringLookup.lookupText(""));
  }

  @Override
  public boolean checkHomeActivityMissing() {
    boolean missingActivity;
    // The home activity to look for depends on isSubscribed: OasasHomeActivity when subscribed,
    // HomeActivity otherwise. For example, a subscribed user whose stack holds only HomeActivity
    // counts as missing.
    if (AdStateManager.getInstance().isSubscribed()) {
      missingActivity = !ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class);
    } else {
      missingActivity = !ActivityUtils.isActivityExistsInStack(HomeActivity.class);
    }

    // When the expected home activity is absent, this also navigates home before returning true;
    // the caller gets the flag and the navigation together.
    if (missingActivity) {
      WanUtil.navigateHomeWithArg(StringLookup.lookupText(""));
    }
    return missingActivity;
  }

  @Override
  public void showSignDialog(@NonNull
    Context context, @NonNull String title, @NonNull String content, boolean rewardFlag,
    @NonNull String channelKey, @NonNull String serverKey) {
    EnhancedRedPacketSignDialogFragment.Companion.open(context, title, content, rewardFlag, "", channelKey, serverKey, null);
  }

  @Override
  public void showRedPacketDialog(@NonNull
    Context context, @NonNull String title, @NonNull String content, boolean hasExtra, double gameId,
    @NonNull String channelKey, @NonNull String serverKey) {
    // Forwards the double gameId in the fifth position; an empty string and null fill the two
    // slots the caller does not supply.
    RedPacketWithdrawDialogFragment.Companion.open(context, title, content, hasExtra, gameId, "", channelKey, serverKey, null);
  }

  @Override
  public void addGameShortcut(@NonNull
    Context context, @NonNull String name, @NonNull String iconUrl, @NonNull String gameId,
    @NonNull String position) {
    // Packs the four caller strings under looked-up keys for GameAppWidgetManager, using the
    // GAME_SHORT_CUT request code.
    Bundle bundle = new Bundle();
    bundle.putString(StringLookup.lookupText(""), gameId);
    bundle.putString(StringLookup.lookupText(""), name);
    bundle.putString(StringLookup.lookupText(""), iconUrl);
    bundle.putString(StringLookup.lookupText(""), position);
    GameAppWidgetManager.INSTANCE.requestPinWidget(context, AddWidgetRequestCode.GAME_SHORT_CUT.getCode(), bundle);
  }

  @Override
  public void updateGameWidget(@NonNull String gameId, @NonNull String name) {
    GameAppWidgetManager.INSTANCE.updateShortcutName(gameId, name);
  }

  @Nullable
  @Override
  public WxLoginResult getWxLoginResult() {
    return AdStateManager.getInstance().getWxLogin();
  }

  @Override
  public void showShareDialog(@NonNull
    Context context, @NonNull String gameId, @NonNull String name, @NonNull String iconUrl) {
    // Shows no dialog itself. It hands off to ShortcutHelper.createShortcutIfAbsent, which toasts
    // when the shortcut is already pinned and otherwise loads the icon and asks the launcher to
    // pin it.
    ShortcutHelper.createShortcutIfAbsent(context, gameId, name, iconUrl, StringLookup.lookupText(""));
  }

  @Override
  public void openPage(@NonNull Context context, @NonNull String url) {
    // openPage, openLink and openWebView all start WzWebViewActivity with the URL in the same way.
    WzWebViewActivity.Companion.start(context, url);
  }

  @Override
  public void fetchWxUserInfo(@NonNull WeChatUserInfoCallback weChatUserInfoCallback) {
    WanUtil.loginWithWechat(AppContext.getContext(),
      (success, wxLoginResult, errorCode, errorMessage) -> {
          // On failure only errorMessage reaches the callback; the result object is not read at
          // all.
          if (!success) {
            weChatUserInfoCallback.onFailed(errorMessage);
            return;
          }
          // Every field starts as an empty string, 0 or an empty array, so a success without user
          // info still builds a complete object.
          String nickName = "";
          int sex = 0;
          String icon = "";
          String country = "";
          String province = "";
          String city = "";
          String language = "";
          String[] privilege = new String[0];

          if (wxLoginResult.getUserInfo() != null) {
            // null2Length0 turns each null string into "", so none of the WeChatUserInfo string
            // fields is null.
            nickName = StringUtils.null2Length0(wxLoginResult.getUserInfo().getNickName());
            sex = wxLoginResult.getUserInfo().getSex();
            icon = StringUtils.null2Length0(wxLoginResult.getUserInfo().getIconUrl());
            country = StringUtils.null2Length0(wxLoginResult.getUserInfo().getCountry());
            province = StringUtils.null2Length0(wxLoginResult.getUserInfo().getProvince());
            city = StringUtils.null2Length0(wxLoginResult.getUserInfo().getCity());
            language = StringUtils.null2Length0(wxLoginResult.getUserInfo().getLanguage());

            // A null privilege array keeps the empty default rather than passing null on.
            if (wxLoginResult.getUserInfo().getPrivilege() != null) {
              privilege = wxLoginResult.getUserInfo().getPrivilege();
            }
          }
          // Reads the union and open ids from wxLoginResult directly, so on success that object
          // itself must not be null, even when its user info is.
          final WeChatUserInfo wxUserInfo = new WeChatUserInfo(
            StringUtils.null2Length0(wxLoginResult.getUnionId()),
            StringUtils.null2Length0(wxLoginResult.getOpenId()),
            nickName, sex, icon, country, province, city, language, privilege);

          weChatUserInfoCallback.onSuccess(wxUserInfo);
      }
    );
  }

  @Override
  public void openDeepLink(@NonNull Context context, @NonNull String deepLink) {
    // The context argument is not used; WanUtil opens the URI from the current top activity.
    WanUtil.openTopActivityUri(deepLink);
  }

  @Override
  public void openLink(@NonNull Context context, @NonNull String url) {
    WzWebViewActivity.Companion.start(context, url);
  }

  @Override
  public void setAutoSignEnabled(boolean flag) {
    // Stores the flag through AdStateManager.setNotifyEnabled.
    AdStateManager.getInstance().setNotifyEnabled(flag);
  }

  @Override
  public boolean checkAppInstalled(@NonNull String pkgName, @NonNull String appName) {
    // The answer comes from SettingsKeys.matchesSetting with both names.
    return SettingsKeys.matchesSetting(pkgName, appName);
  }

  @Override
  public void openWebView(@NonNull Context context, @NonNull String url) {
    WzWebViewActivity.Companion.start(context, url);
  }

  @Override
  public void showTopActivityToast(@NonNull String s, @NonNull String s1) {
    // With no top activity there is nothing to open on, so the request is dropped without any
    // error.
    final Activity topActivity = ActivityUtils.getTopActivity();
    if (topActivity == null) {
      return;
    }
    WanUtil.openPageWithTwoArgs(topActivity, s, s1);
  }

  @NonNull
  @Override
  public List<String> getBoundAccounts() {
    return AdStateManager.getInstance().getHistoryList();
  }

  @Override
  public UserProfile getUserInfo() {
    return AdStateManager.getInstance().getUserInfo();
  }

  @Override
  public boolean isUserLoggedIn() {
    // Uses the same isSubscribed flag that checkHomeActivityMissing uses to pick the home
    // activity.
    return AdStateManager.getInstance().isSubscribed();
  }

  @NonNull
  @Override
  public String getUserId() {
    // Returns AdStateManager's user profile string.
    return AdStateManager.getInstance().getUserProfileString();
  }

}
