/*
 * Keeps one shared account and app-state coordinator that reacts to login and to the app moving
 * between foreground and background. registerCallbacks hooks activity lifecycle and app-status
 * listeners; the app-status listener routes into onForegrounded and onBackgrounded. onLoginSuccess
 * stores the user in AdStateManager first, then runs the token, widget, notification and
 * bound-account steps that read that state. Most user and flag data lives in AdStateManager; only
 * the privacy and ad configs and two flags are held here. Widget and notification refreshes run
 * only when AppContext reports ready, the app is in the foreground and a current user exists.
 */
package com.lanmelor;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.sollenia.lxjihe.wxapi.WXEntryActivity;
import com.sollenia.lxjihe.wxapi.WXPayEntryActivity;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity;
import com.daltatix.yhyyb.home.HomeActivity;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.concurrent.atomic.AtomicBoolean;
import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.functions.Function1;

public class AccountManager {
    /**
     * Set to true by markReady.
     */
    private final AtomicBoolean startedFlag = new AtomicBoolean(false);
    /**
     * Null until setAdConfig is called; getAdConfig may therefore return null.
     */
    private ActivityList adConfig = null;
    /**
     * Null until setPrivacyConfig is called; getPrivacyConfig may therefore return null.
     */
    private GameListInfo privacyConfig = null;
    private boolean initialized = false;

    /**
     * Static entry point that the app-status listener in registerCallbacks uses to reach the
     * private onForegrounded.
     */
    public static void handleForeground(AccountManager manager, Activity activity) {
        manager.onForegrounded(activity);
    }

    /**
     * Static entry point that the app-status listener uses to reach the private onBackgrounded.
     */
    public static void handleBackground(AccountManager manager, Activity activity) {
        manager.onBackgrounded(activity);
    }

    /**
     * Reports the environment through RootDetector only when AppContext is ready and the app is in
     * the foreground; otherwise it does nothing.
     */
    private void runStartupTasks() {
        final boolean signedIn = AppContext.isReady(AppContext.getContext());
        if (signedIn && ForegroundChecker.getInstance().isForeground()) {
            RootDetector.INSTANCE.reportEnvironment(AppContext.getContext());
        }
    }

    /**
     * Compares the server's user with locally stored third-party logins. A stored WeChat or Ali
     * result whose id is empty on the user (null counts as empty for StringUtils.isEmpty) is
     * logged and cleared. A null user leaves both stored results untouched.
     */
    private void syncBoundAccounts(GameDetail user) {
        if (user == null) {
            return;
        }
        final WxLoginResult wxLogin = AdStateManager.getInstance().getWxLogin();
        if (StringUtils.isEmpty(user.weixinOpenId) && wxLogin != null) {
            EventLogger.trackEvent(StringLookup.lookupText(""));
            AdStateManager.getInstance().clearWxLogin();
        }

        final AliLoginResult aliLogin = AdStateManager.getInstance().getAliLogin();
        if (StringUtils.isEmpty(user.aliUserId) && aliLogin != null) {
            EventLogger.trackEvent(StringLookup.lookupText(""));
            AdStateManager.getInstance().clearAliLogin();
        }
    }

    public static AccountManager getInstance() {
        // Delegates to the holder class, so every caller shares one instance.
        return InstanceHolder.getInstance();
    }

    private void onBackgrounded(@NonNull Activity activity) {
        Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + activity);
        // Logs the activity, then reloads the launch count from AdStateManager.
        AdStateManager.getInstance().loadLaunchCount();
    }

    private void onForegrounded(Activity activity) {
        Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + activity);
        // HotStartEvent is posted only when the activity brought back is HomeActivity; any other
        // activity skips it but still gets both refreshes below.
        if (activity instanceof HomeActivity) {
            EventBus.getDefault().post(new HotStartEvent());
        }
        refreshNotificationWidgets();
        refreshNotifications();
    }

    public void onLoginSuccess(GameDetail user) {
        // Must run first: refreshNotificationWidgets and refreshNotifications read getCurrentUser,
        // so without this step they would see the previous user, or none.
        AdStateManager.getInstance().updateCurrentUser(user);
        // Goes through getInstance, which returns this same singleton.
        AccountManager.getInstance().syncToken();
        DynamicShortcutHelper.INSTANCE.addDynamicShortcut(AppContext.getApplication());
        refreshNotificationWidgets();
        refreshNotifications();
        syncBoundAccounts(user);
        runStartupTasks();
        DeviceIdManager.INSTANCE.loadPersistedIdAsync();
    }


    public int getLoginType() {
        return AdStateManager.getInstance().getLoginType();
    }

    /**
     * 获取用户信息
     */
    @Nullable
    public ClassifyListRequest getUserProfile() {
        return AdStateManager.getInstance().getUserProfile();
    }

    @Nullable
    public GameListInfo getPrivacyConfig() {
        return privacyConfig;
    }

    @Nullable
    public ActivityList getAdConfig() {
        return adConfig;
    }

    /**
     * Returns a boxed Boolean that is true when the two looked-up texts differ; buildGameConfig
     * unboxes it into a primitive.
     */
    public Boolean isChannelValid() {
        return !StringLookup.lookupText("").equals(StringLookup.lookupText(""));
    }


    /**
     * Returns 0 only when the two looked-up texts differ and getBlankKeyFlag(true) is also true;
     * any other combination gives 1. For example, differing texts with the flag false yield 1.
     */
    public int getAgreeStatus() {
        return (!StringLookup.lookupText("").equals(StringLookup.lookupText("")) && AdStateManager.getInstance().getBlankKeyFlag(true)) ? 0 : 1;
    }


    public void onAppCreated(final Application application) {
        // Copies any stored token into BannerAd storage at app creation; the application argument
        // is not used.
        syncToken();
    }

    /**
     * Every call registers a fresh set of listeners, so calling it twice makes each callback run
     * twice.
     */
    public void registerCallbacks(final Application application) {
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(@NonNull final Activity activity) {
                super.onActivityStarted(activity);
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + activity);
            }

            @Override
            public void onActivityResumed(@NonNull final Activity activity) {
                super.onActivityResumed(activity);
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + activity);
                // Lets AdTipsManager react to each resumed activity; the filter set below decides
                // which activities qualify.
                AdTipsManager.INSTANCE.onActivityResumed(activity);
            }

            @Override
            public void onActivityStopped(@NonNull final Activity activity) {
                super.onActivityStopped(activity);
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull final Activity activity) {
                super.onActivityDestroyed(activity);
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + activity);
                // Removes tips tied to the destroyed activity so AdTipsManager does not keep them
                // after it is gone.
                AdTipsManager.INSTANCE.removeTips(activity);
            }
        });


        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(final Activity activity) {
                AccountManager.handleForeground(AccountManager.this, activity);
            }

            @Override
            public void onBackground(final Activity activity) {
                AccountManager.handleBackground(AccountManager.this, activity);
            }
        });

        // Accepts an activity if it is an instance of any of the four listed classes. Every other
        // activity gets false. The order of the checks does not affect the result.
        AdTipsManager.INSTANCE.setActivityFilter(new Function1<Activity, Boolean>() {
            @Override
            public Boolean invoke(final Activity activity) {
                if (activity instanceof AbstractActivity) {
                    return true;
                } else if (activity instanceof GameContainerActivity) {
                    return true;
                } else if (activity instanceof WXEntryActivity) {
                    return true;
                } else if (activity instanceof WXPayEntryActivity) {
                    return true;
                }
                return false;
            }
        });
    }


    public boolean isInitialized() {
        return initialized;
    }


    public void setUserProfile(
        @NonNull final ClassifyListRequest userProfile) {
        AdStateManager.getInstance().setUserProfile(userProfile);
    }

    public void setPrivacyConfig(
        @NonNull final GameListInfo privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    public void setAdConfig(
        @NonNull final ActivityList adConfig) {
        this.adConfig = adConfig;
    }

    public void markReady() {
        this.startedFlag.set(true);
    }

    public void markInitialized() {
        this.initialized = true;
    }


    public void clearLoginState() {
        // Only calls AdStateManager.markVisited; the configs and flags held here are not reset.
        AdStateManager.getInstance().markVisited();
    }

    /**
     * The ping is sent only when all three gates pass: AppContext ready, app in the foreground and
     * a current user present. If any gate fails, nothing is sent.
     */
    public void refreshNotifications() {
        final boolean signedIn = AppContext.isReady(AppContext.getContext());
        if (signedIn && ForegroundChecker.getInstance().isForeground()) {
            final GameDetail user = AdStateManager.getInstance().getCurrentUser();
            if (user != null) {
                TaskApi.sendPing();
            }
        }
    }

    public void syncToken() {
        // A null or empty token leaves the value BannerAd already stores unchanged.
        final String token = AdStateManager.getInstance().getToken();
        if (!StringUtils.isEmpty(token)) {
            BannerAd.saveValue(StringLookup.lookupText(""), token);
        }
    }

    /**
     * Uses the same ready, foreground and current-user gates as refreshNotifications, but
     * refreshes the app widget notification instead of pinging.
     */
    public void refreshNotificationWidgets() {
        final boolean signedIn = AppContext.isReady(AppContext.getContext());
        if (signedIn && ForegroundChecker.getInstance().isForeground()) {
            final GameDetail user = AdStateManager.getInstance().getCurrentUser();
            if (user != null) {
                NotificationWidgetsTimingManager.INSTANCE.refreshAppWidgetNotification();
            }
        }
    }

    /**
     * Private so that InstanceHolder is the only place an instance is created.
     */
    private AccountManager() {
    }

    /**
     * 单例持有
     */
    public static final class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialized, which the JVM does once on the first
         * getInstance call; that gives a lazy single instance without explicit locking.
         */
        private static final AccountManager instance = new AccountManager();

        private InstanceHolder() {
        }

        public static AccountManager getInstance() {
            return instance;
        }
    }

}
