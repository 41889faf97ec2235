package com.lanmelor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

/**
 * The app-wide holder of the application and its context, the channel, the signed-in user and the
 * current activity; the Application class feeds it. The private ad SDK's own services (its login,
 * in-app buy, pages, record store) have no artifact here: they answer as an SDK with nothing to offer.
 */
public final class AppContext {

    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
        Utils.init(app);
    }

    public static Application getApplication() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static String getChannel() {
        return BuildInfo.channelId;
    }

    public static ChannelInfo getChannelInfo() {
        return new ChannelInfo();
    }

    public static ChannelInfo getChannelConfig() {
        return new ChannelInfo();
    }

    public static String getUserId() {
        GameDetail user = AdStateManager.getInstance().getCurrentUser();
        return user == null ? "" : user.uid;
    }

    public static String getUserId(Context context) {
        return getUserId();
    }

    public static String getUserCode(Context context) {
        GameDetail user = AdStateManager.getInstance().getCurrentUser();
        return user == null ? "" : user.inviteCode;
    }

    /** Whether a user is signed in. */
    public static boolean isReady(Context context) {
        return !TextUtils.isEmpty(getUserId());
    }

    public static String getToken(String userId) {
        return AdStateManager.getInstance().getToken();
    }

    public static AdStateManager getTokenHolder() {
        return AdStateManager.getInstance();
    }

    public static String getAppVersion() {
        return AppUtils.getAppVersionName();
    }

    public static String getAppName() {
        return AppUtils.getAppName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getRawIdentifier(Context context) {
        return DeviceInfo2.getDeviceId(context);
    }

    public static String getSystemProperty() {
        return Build.FINGERPRINT;
    }

    public static long getInstallTime() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatTime(long millis) {
        return TimeUtils.millis2String(millis);
    }

    public static boolean isDebug() {
        return BuildInfo.isDebug;
    }

    public static boolean isDebugMode() {
        return BuildInfo.isDebug;
    }

    public static boolean isTestMode() {
        return BuildInfo.isDebug;
    }

    public static boolean isTestEnvironment() {
        return BuildInfo.isDebug;
    }

    public static boolean isTestServer() {
        return BuildInfo.isDebug;
    }

    public static boolean isTestHost() {
        return BuildInfo.isDebug;
    }

    /** This build has one mode: no alternate hosts, no legacy web view. */
    public static boolean isAlternateMode() {
        return false;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isMainProcess(Application app) {
        return ProcessHelper.INSTANCE.isMainProcess(app);
    }

    public static String currentProcessName() {
        return ProcessUtils.getCurrentProcessName();
    }

    public static Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static Activity currentActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** Opens the app (its launcher screen) from the ad SDK. */
    public static void start(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static RecordStore getRecordStore() {
        return new RecordStore();
    }

    public static QuickBuckConfig getQuickBuckConfig() {
        return new QuickBuckConfig();
    }

    /** No in-app buy service without the SDK: nothing can be bought. */
    public static FunctionInnerBuy getFunctionInnerBuy() {
        return null;
    }

    public static void preloadSdk() {
    }

    /** WeChat sign-in needs the SDK: it reports no result. */
    public static void wxLogin(Context context, WxLoginListener listener) {
        listener.onLoginResult(null);
    }

    /** Alipay sign-in needs the SDK: it fails. */
    public static void aliLogin(Activity activity, AliLoginListener listener) {
        listener.onFailure("");
    }

    public static String buildRequestHeader(Context context) {
        return new JSONObject().toString();
    }

    public static String signRequestBody(String body) {
        return "";
    }

    public static String minePagePath() {
        return "";
    }

    // The SDK's own pages (log-out, account cancelling, settings, debug panel) are not here.
    public static void launchLogout(Activity activity) {
    }

    public static void cancelAccount(Activity activity) {
    }

    public static void launchSceneSdkPage(Activity activity, String params) {
    }

    public static void openFifthSettingPage(Activity activity) {
    }

    public static void openDebugPanel(Activity activity) {
    }

    public static final class ChannelInfo {
        public String channelName() {
            return getChannel();
        }

        public String getChannel() {
            return AppContext.getChannel();
        }
    }

    /** The SDK's store of recorded values: empty without it. */
    public static final class RecordStore {
        public List<ValueRecord> queryRecords(String key, int count) {
            return Collections.emptyList();
        }
    }

    /** The SDK's quick-buck game: none without it. */
    public static final class QuickBuckConfig {
        public String getGameId() {
            return "";
        }

        public String getRewardId() {
            return "";
        }
    }
}
