/*
 * Static helpers for an Android app that route back to a home screen, build signed and encrypted
 * web page URLs, run AES and unit conversions, and drive the WeChat and Alipay login flows. The
 * home screen is OasasHomeActivity or HomeActivity, chosen by the premium-member flag in the
 * AdStateManager singleton. Most page openers share one path: buildEncryptedParams signs and
 * encrypts header data, buildUrl formats it into a template and appends fixed looked-up text, and
 * openWebView starts WzWebViewActivity. The class holds no state of its own; cached login results
 * and user fields live in AdStateManager. The login helpers bind the account through TaskApi
 * before caching it.
 */
package com.daltatix.yhyyb.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lanmelor.BuildConstants;
import com.lanmelor.EventLogger;
import com.lanmelor.UrlBuilder;
import com.lanmelor.AppContext;
import com.lanmelor.StringLookup;
import org.greenrobot.eventbus.EventBus;
import com.lanmelor.AccountManager;
import com.lanmelor.GameResultCallback;
import com.lanmelor.AdStateManager;
import com.lanmelor.TimeProvider;
import com.lanmelor.PackageUtils;
import com.lanmelor.HeaderBuilder;
import com.lanmelor.DeviceInfo2;
import com.lanmelor.TaskApi;
import com.lanmelor.BackToHomeEvent;
import com.lanmelor.AppLauncher;
import com.lanmelor.HomeNavigateEvent;
import com.lanmelor.GameDetail;
import com.lanmelor.AliLoginListener;
import com.lanmelor.Logger2;
import com.lanmelor.HomeNoticeEvent;
import com.lanmelor.WxLoginListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;
import com.yao.guang.convert.Convert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 工具类
 */
public class WanUtil {



    /**
     * Marks the account ready before any routing, so it runs on every path, even when no top
     * activity exists. Premium members go to OasasHomeActivity and others to HomeActivity. If the
     * target is already in the stack, finishToActivity with false closes only the activities above
     * it and keeps the home screen. Otherwise a fresh home is started from the top activity, and
     * nothing happens when there is none.
     */
    public static void returnToHome() {
        AccountManager.getInstance().markReady();
        if (AdStateManager.getInstance().isPremiumMember()) {
            if (ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                ActivityUtils.finishToActivity(OasasHomeActivity.class, false);
            } else {
                Activity topActivity = ActivityUtils.getTopActivity();
                if (topActivity == null) {
                    return;
                }
                OasasHomeActivity.ActivityLauncher.start(topActivity);
            }
        } else {
            if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
                // The event is posted before finishing so the existing HomeActivity, still
                // subscribed, receives it while the screens above it close.
                EventBus.getDefault().post(new BackToHomeEvent());
                ActivityUtils.finishToActivity(HomeActivity.class, false);
            } else {
                Activity topActivity = ActivityUtils.getTopActivity();
                if (topActivity == null) {
                    return;
                }
                HomeActivity.launchAndClearTask(topActivity);
            }
        }
    }

    /**
     * Routes like returnToHome but skips markReady. args reaches only HomeActivity, either as a
     * HomeNavigateEvent or as a launch argument. On the premium path args is dropped entirely.
     */
    public static void navigateHomeWithArg(String args) {

        if (AdStateManager.getInstance().isPremiumMember()) {
            if (ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                ActivityUtils.finishToActivity(OasasHomeActivity.class, false);
            } else {
                Activity topActivity = ActivityUtils.getTopActivity();
                if (topActivity == null) {
                    return;
                }
                OasasHomeActivity.ActivityLauncher.start(topActivity);
            }
        } else {
            if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
                EventBus.getDefault().post(new HomeNavigateEvent(args));
                ActivityUtils.finishToActivity(HomeActivity.class, false);
            } else {
                Activity topActivity = ActivityUtils.getTopActivity();
                if (topActivity == null) {
                    return;
                }
                HomeActivity.launchAndClearTask(topActivity, args);
            }
        }
    }

    /**
     * Posts only while HomeActivity is in the stack; otherwise the notice is silently dropped,
     * because a plain post is not kept for later subscribers.
     */
    public static void postHomeEvent(String args) {
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getDefault().post(new HomeNoticeEvent(args));
        }
    }

    /**
     * Same guard as postHomeEvent, then closes everything above HomeActivity. When HomeActivity is
     * absent, neither the post nor the finish happens.
     */
    public static void sendHomeEventAndFinish(String sign) {
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getDefault().post(new HomeNoticeEvent(sign));
            ActivityUtils.finishToActivity(HomeActivity.class, false);
        }
    }

    /**
     * Puts three query entries, keyed by looked-up text: the encrypted parameter blob, the
     * caller's contentType and a fixed looked-up value. UrlBuilder then merges them into url and
     * the result is opened in the web view.
     */
    public static void postWebRequest(Context context, String url, String contentType) {
        Map<String, String> data = new HashMap<>();
        data.put(StringLookup.lookupText(""), WanUtil.buildEncryptedParams(context));
        data.put(StringLookup.lookupText(""), contentType);
        data.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        String buildUrl = UrlBuilder.build(url, data);
        openWebView(context, buildUrl);
    }

    /**
     * Runs asynchronously, so refreshUserStatus returns before any update. A failed call or a null
     * result leaves AdStateManager unchanged. It uses the same API as fetchUserProfile but writes
     * through updateUserField.
     */
    private static void fetchUserStatus() {
        TaskApi.fetchGameDetailInfo(new GameResultCallback<GameDetail>() {
            @Override
            public void onResult(boolean success, GameDetail result, String responseJson, String msg) {
                if (!success || result == null) {
                    return;
                }
                AdStateManager.getInstance().updateUserField(result);
            }
        });
    }

    public static void refreshUserStatus() {
        fetchUserStatus();
    }

    /**
     * Same request as fetchUserStatus, but the result goes to updateUserProfileFields. This is the
     * refresh that the WeChat login paths trigger.
     */
    private static void fetchUserProfile() {
        TaskApi.fetchGameDetailInfo(new GameResultCallback<GameDetail>() {
            @Override
            public void onResult(boolean success, GameDetail result, String responseJson, String msg) {
                if (!success || result == null) {
                    return;
                }
                AdStateManager.getInstance().updateUserProfileFields(result);
            }
        });
    }

    public static void refreshUserProfile() {
        fetchUserProfile();
    }

    /**
     * The looked-up text is the format template, and pattern is inserted as its single argument
     * rather than used as a format.
     */
    public static String formatWithTemplate(String pattern) {
        return String.format(StringLookup.lookupText(""), pattern);
    }

    /**
     * Builds a JSON object, AES-encrypts its text with a looked-up key and IV, and formats the
     * Base64 result into PAYLOAD_PAGE_URL. Any exception, including a JSON error, yields an empty
     * string instead of a URL.
     */
    public static String buildEncryptedPayload(Context context, @Nullable  String extra, int type, String extraData) {
        try {
            JSONObject json = new JSONObject();
            // The extra key is written only when extra is non-null. A null extraData is also left
            // out, since org.json's put removes the key when given null.
            if (extra != null) {
                json.put(StringLookup.lookupText(""), extra);
            }
            json.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
            json.put(StringLookup.lookupText(""), type);
            json.put(StringLookup.lookupText(""), AppContext.getUserId(context));
            json.put(StringLookup.lookupText(""), extraData);
            String path = encryptAes(json.toString(), StringLookup.lookupText(""), StringLookup.lookupText(""));
            return String.format(BuildConstants.PAYLOAD_PAGE_URL, path);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return 9 if the app is already installed, 0 if the market app is missing,
     * 1 if the market page was opened, -1 on failure
     */
    public static int launchExternalApp(String marketPackage, String appPackage) {
        // Read the double negations as follows: if appPackage is non-empty and installed, the
        // result is 9. Otherwise, a non-empty marketPackage that is not installed gives 0. In
        // every other case, including an empty marketPackage, a market intent is built. For
        // example, when app X is missing and market M is installed, the intent is bound to M and 1
        // or -1 comes back.
        if (!(!TextUtils.isEmpty(appPackage) && PackageUtils.isAppInstalled(AppContext.getContext(), appPackage))) {
            if (!(!TextUtils.isEmpty(marketPackage) && !PackageUtils.isAppInstalled(AppContext.getContext(), marketPackage))) {
                Uri uri = Uri.parse(StringLookup.lookupText("") + appPackage);
                // The manufacturer name is upper-cased before matching, so a match swaps in a
                // different URI prefix for the same package.
                if (Build.MANUFACTURER.toUpperCase().contains(StringLookup.lookupText(""))) {
                    uri = Uri.parse(StringLookup.lookupText("") + appPackage);
                }
                Intent intent = new Intent(StringLookup.lookupText(""), uri);
                // With an empty marketPackage the intent is not bound to an app, so the system
                // resolves which handler opens it.
                if (!TextUtils.isEmpty(marketPackage)) {
                    intent.setPackage(marketPackage);
                }
                // The intent is started from the application context, not an Activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Any start failure, such as no activity able to handle the intent, is turned
                    // into -1 rather than thrown.
                    AppContext.getContext().startActivity(intent);
                    return 1;
                } catch (Exception e) {
                    return -1;
                }

            } else {
                return 0;
            }
        } else {
            return 9;
        }
    }

    /**
     * The third argument to the launcher is passed as null.
     */
    public static void launchMiniProgram(String appId, String path) {
        AppLauncher.INSTANCE.launchMiniProgram(appId, path, null);
    }

    /**
     * Builds an intent from a looked-up action and category and starts it from the current top
     * activity. Nothing happens when no activity is on screen.
     */
    public static void openSystemLauncher() {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        Intent intent = new Intent(StringLookup.lookupText(""));
        intent.addCategory(StringLookup.lookupText(""));
        topActivity.startActivity(intent);
    }

    /**
     * Every page opener in this class ends here. str is the fully built URL.
     */
    private static void openWebView(Context context, @NonNull String str) {
        WzWebViewActivity.Companion.start(context, str);
    }

    /**
     * Every exception is swallowed, including a malformed URL or no matching handler, so a failed
     * open is silent to the caller.
     */
    public static void openTopActivityUri(String url) {
        try {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringLookup.lookupText(""), uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            topActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Divides by screen density and adds 0.5 before the int cast, which rounds positive values to
     * the nearest dp. For example, 260px at density 3.0 gives 86.67 + 0.5 = 87.17, which becomes
     * 87. With a null context the pixel value is only truncated, with no conversion.
     */
    public static int pxToDp(Context context, float pxValue) {
        if (context == null) {
            return (int) pxValue;
        }
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the application context's density. For example, 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, which becomes 28. The cast truncates toward zero, so the +0.5 rounds only non-negative
     * results to the nearest pixel.
     */
    public static int dpToPxApp(float dpParam) {
        return (int) (dpParam * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same formula as dpToPxApp, but uses the given context. A null context returns the dp value
     * truncated to an int and unscaled.
     */
    public static int dpToPx(Context context, float dpParam) {
        if (context == null) {
            return (int) dpParam;
        }
        return (int) (dpParam * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The controller is created with visibility GONE, so any view it is attached to shows no
     * playback controls.
     */
    public static MediaController createHiddenController(Context context) {
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(View.GONE);
        return mediaController;
    }

    /**
     * A non-empty channel is rejected only if it equals one of two looked-up names. An empty
     * channel is accepted only when a non-empty device id exists. All other cases return true.
     */
    public static boolean isChannelAllowed() {

        String channel = AppContext.getChannelConfig().getChannel();

        if (!StringUtils.isEmpty(channel)) {
            // The anonymous LinkedList subclass is rebuilt on every call, so the two names are
            // looked up afresh each time.
            List<String> list = new LinkedList<String>() {
                {
                    add(StringLookup.lookupText(""));
                    add(StringLookup.lookupText(""));
                }
            };
            if (list.contains(channel)) {
                return false;
            }
        } else {
            if (StringUtils.isEmpty(DeviceInfo2.getDeviceId(AppContext.getContext()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes str from Base64 with NO_WRAP, then decrypts it with the key and IV bytes, using the
     * charset, algorithm and transformation named by looked-up text. Any failure returns null: bad
     * Base64, a key or IV length the cipher rejects, or a padding mismatch from the wrong key. It
     * reverses encryptAes only when both use the same key, IV and names.
     */
    public static String decryptAes(String str, String key, String iv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringLookup.lookupText("")), StringLookup.lookupText(""));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StringLookup.lookupText("")));
            Cipher cipher = Cipher.getInstance(StringLookup.lookupText(""));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decode = Base64.decode(str, Base64.NO_WRAP);
            byte[] doFinal = cipher.doFinal(decode);
            return new String(doFinal, StringLookup.lookupText(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts the string's bytes in the looked-up charset and Base64-encodes the result with
     * NO_WRAP, so the output contains no line breaks. Any exception is printed and null is
     * returned, so callers must handle null.
     */
    public static String encryptAes(String str, String key, String iv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringLookup.lookupText("")), StringLookup.lookupText(""));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StringLookup.lookupText("")));
            Cipher cipher = Cipher.getInstance(StringLookup.lookupText(""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] doFinal = cipher.doFinal(str.getBytes(StringLookup.lookupText("")));
            return Base64.encodeToString(doFinal, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The order matters. First the headers are collected, then a time field is added, then the
     * whole object is signed, and only then is the signature stored in it. The signature therefore
     * covers every field except itself. Convert.encrypt produces the final string. Any exception
     * leaves buf as the empty string, so the URLs built from it carry an empty parameter instead
     * of failing.
     */
    public static String buildEncryptedParams(Context context) {
        String buf = "";
        try {
            JSONObject json = HeaderBuilder.buildHeaders(context);
            json.put(StringLookup.lookupText(""), TimeProvider.now());
            String signature = Convert.sign(json);
            json.put(StringLookup.lookupText(""), signature);
            String jsonStr = json.toString();
            buf = Convert.encrypt(jsonStr);
        } catch (Exception e) {
        }
        return buf;
    }



    /**
     * Only the first clip item's text is read. A missing clipboard, an empty clip or a non-text
     * item all return an empty string, never null.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringLookup.lookupText(""));
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).getText();
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return "";
    }

    /**
     * String.format fills template from args, and four looked-up strings are appended after it.
     * Extra args are ignored, but a template with more specifiers than args throws
     * MissingFormatArgumentException. A null argument is written as the text null.
     */
    public static String buildUrl(String template, Object... args) {
        return String.format(template, args) + StringLookup.lookupText("") + StringLookup.lookupText("") + StringLookup.lookupText("")
                + StringLookup.lookupText("");
    }

    /**
     * MINE_PAGE_URL receives only the encrypted parameters, so its template takes a single
     * argument.
     */
    public static String buildMinePageUrl(Context context) {
        return buildUrl(BuildConstants.MINE_PAGE_URL, buildEncryptedParams(context));
    }

    public static String buildDetailPageUrl(Context context, String query) {
        return buildUrl(BuildConstants.DETAIL_PAGE_URL, buildEncryptedParams(context), query);
    }

    public static String buildSharePageUrl(Context context, String query) {
        return buildUrl(BuildConstants.SHARE_PAGE_URL, buildEncryptedParams(context), query);
    }

    public static String buildOrderPageUrl(Context context, String query) {
        return buildUrl(BuildConstants.ORDER_PAGE_URL, buildEncryptedParams(context), query);
    }

    /**
     * Uses measured sizes, so a view that has not been measured yields a zero-size rectangle. For
     * example, a view at window position (40,120) that is 100 by 50, with excludeTop 24, gives the
     * rectangle (40,96) to (140,146).
     */
    public static Rect getViewRectInWindow(View view, int excludeLeft, int excludeTop) {
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        Rect result = new Rect();
        result.set(pos[0], pos[1], pos[0] + view.getMeasuredWidth(), pos[1] + view.getMeasuredHeight());
        result.offset(-excludeLeft, -excludeTop);
        return result;
    }

    /**
     * Each opener below formats its own BuildConstants template with the encrypted parameters
     * first and the caller's query second, then opens the web view.
     */
    public static void openActivityPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.ACTIVITY_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openRankPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.RANK_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openSignInPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.SIGN_IN_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openWalletPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.WALLET_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openHelpPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.HELP_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openWithdrawPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.WITHDRAW_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openTaskListPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.TASK_LIST_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openEventPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.EVENT_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openRecordPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.RECORD_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openRewardPage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.REWARD_PAGE_URL, buildEncryptedParams(context), query));

    }

    public static void openGamePage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.GAME_PAGE_URL, buildEncryptedParams(context), query));
    }

    public static void openInvitePage(Context context, String query) {
        openWebView(context, buildUrl(BuildConstants.INVITE_PAGE_URL, buildEncryptedParams(context), query));
    }

    /**
     * Two caller arguments follow the encrypted parameters, so TWO_ARGS_PAGE_URL must have three
     * specifiers.
     */
    public static void openPageWithTwoArgs(Context context, String param1, String param2) {
        openWebView(context, buildUrl(BuildConstants.TWO_ARGS_PAGE_URL, buildEncryptedParams(context), param1, param2));
    }

    /**
     * No caller arguments are used; the template receives only the encrypted parameters.
     */
    public static void openAccountPage(Context context) {
        openWebView(context, buildUrl(BuildConstants.ACCOUNT_PAGE_URL, buildEncryptedParams(context)));
    }

    public static void openSettingsPage(Context context) {
        openWebView(context, buildUrl(BuildConstants.SETTINGS_PAGE_URL, buildEncryptedParams(context)));
    }


    /**
     * A null longArg is formatted as the text null rather than throwing.
     */
    public static void openPageWithLong(Context context, String stringArg, Long longArg) {
        openWebView(context, buildUrl(BuildConstants.LONG_PARAM_PAGE_URL, buildEncryptedParams(context), stringArg, longArg));
    }

    /**
     * Passes a fourth argument taken from StringLookup after item and id, so TASK_PAGE_URL needs
     * four specifiers.
     */
    public static void openTaskPage(Context context, String item, Long id) {
        openWebView(context, buildUrl(BuildConstants.TASK_PAGE_URL, buildEncryptedParams(context), item, id, StringLookup.lookupText("")));
    }

    /**
     * Uses the same template and argument order as openTaskPage, with its fourth argument also
     * taken from StringLookup.
     */
    public static void openTaskPageWithTime(Context context, String item, Long id) {
        openWebView(context, buildUrl(BuildConstants.TASK_PAGE_URL, buildEncryptedParams(context), item, id, StringLookup.lookupText("")));
    }

    public static void openPageWithLongAndString(Context context, String stringArg, Long longArg, String stringArg2) {
        openWebView(context, buildUrl(BuildConstants.LONG_STRING_PAGE_URL, buildEncryptedParams(context), stringArg, longArg, stringArg2));
    }

    /**
     * From here on, the template itself comes from StringLookup rather than BuildConstants. The
     * encrypted parameters still come first.
     */
    public static void openPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openPageL(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void startPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openBrandPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openDailyCashPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openRedPacketPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openSpeedPassPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openWelfareCenterPage(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    public static void openCreateGuilds(Context context, String query) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query));
    }

    /**
     * The guild id is formatted after the query, so the looked-up template needs three specifiers.
     */
    public static void openGuildsHome(Context context, String query, Long guildId) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query, guildId));
    }

    public static void openGuildsDetail(Context context, String query, Long guildId) {
        openWebView(context, buildUrl(StringLookup.lookupText(""), buildEncryptedParams(context), query, guildId));
    }

    /**
     * The argument order differs from every other opener: param1 comes before the encrypted
     * parameters, and PARAMS_PAGE_URL is built for that order. Both params are logged first.
     */
    public static void openPageWithParams(Context context, String param1, String param2) {
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + param1 + StringLookup.lookupText("") + param2);
        openWebView(context, buildUrl(BuildConstants.PARAMS_PAGE_URL, param1, buildEncryptedParams(context), param2));
    }


    /**
     * A cached WxLoginResult returns through the callback at once, with no SDK call and no profile
     * refresh. Otherwise, a successful SDK result is bound through TaskApi. Only after the bind
     * succeeds is it cached, reported and followed by refreshUserProfile. A failed bind caches
     * nothing, so the next call goes back to the SDK. Every callback use checks for null.
     */
    public static void loginWithWechat(Context context, GameResultCallback<WxLoginResult> callback) {
        WxLoginResult wxLoginResult = AdStateManager.getInstance().getWxLogin();
        if (wxLoginResult != null) {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + wxLoginResult);
            if (callback != null) {
                callback.onResult(true, wxLoginResult, StringLookup.lookupText(""), "");
            }
            return;
        }
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));

        AppContext.wxLogin(context, new WxLoginListener() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
            }
            @Override
            public void onLoginResult(WxLoginResult resp) {
                if (resp != null && resp.isSuccess()) {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));

                    // A bind failure reports the server's errorCode and wraps errMsg between two
                    // looked-up strings.
                    TaskApi.bindWxAccount(resp, (success, data1, errorCode, errMsg) -> {
                        if (success) {
                            AdStateManager.getInstance().setWxLogin(resp);
                            if (callback != null) {
                                callback.onResult(true, resp, StringLookup.lookupText(""), "");
                            }
                            refreshUserProfile();
                        } else {
                            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + errMsg);
                            if (callback != null) {
                                callback.onResult(false, null, errorCode, StringLookup.lookupText("") + errMsg + StringLookup.lookupText(""));
                            }
                        }
                    });
                } else {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
                    if (callback != null) {
                        // A null response gets a looked-up message. Otherwise errMsg is used,
                        // turned to an empty string when null.
                        String msg = resp == null ? StringLookup.lookupText("") : StringUtils.null2Length0(resp.getErrMsg());
                        callback.onResult(false, null, StringLookup.lookupText(""), msg);
                    }
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {
                WxLoginListener.super.onResp(baseResp);
            }
        });
    }

    /**
     * Unlike loginWithWechat, success here means only a non-empty openId, not isSuccess. The
     * callback fires right away with that flag, and its data argument is true on every path. The
     * bind runs afterwards, and its result is never reported. A caller that gets true cannot
     * assume the result is cached yet; a failed bind only logs.
     */
    public static void loginWithWechatCheck(Context context, GameResultCallback<Boolean> callback) {
        WxLoginResult wxLoginResult = AdStateManager.getInstance().getWxLogin();
        if (wxLoginResult != null) {
            EventLogger.log(StringLookup.lookupText("") + GsonUtils.toJson(wxLoginResult));
            if (callback != null) {
                callback.onResult(true, true, StringLookup.lookupText(""), "");
            }
            return;
        }
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));

        AppContext.wxLogin(context, new WxLoginListener() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
            }

            @Override
            public void onLoginResult(WxLoginResult resp) {
                boolean hasResp = false;
                EventLogger.log(StringLookup.lookupText("") + GsonUtils.toJson(resp));

                if (resp != null && !TextUtils.isEmpty(resp.getOpenId())) {
                    hasResp = true;
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
                    TaskApi.bindWxAccount(resp, (success, data1, errorCode, errMsg) -> {
                        if (success) {
                            AdStateManager.getInstance().setWxLogin(resp);
                            refreshUserProfile();
                        } else {
                            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + errMsg);
                        }
                    });
                } else {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
                }
                if (callback != null) {
                    callback.onResult(hasResp, true, StringLookup.lookupText(""), "");
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {
                WxLoginListener.super.onResp(baseResp);
            }
        });
    }

    /**
     * Follows the loginWithWechat pattern. A cached result short-circuits the call, and a new one
     * is cached only after bindAliAccount succeeds. After success it calls refreshUserStatus,
     * which writes through updateUserField rather than the profile fields.
     */
    public static void loginWithAlipay(Activity activity, GameResultCallback<AliLoginResult> callback) {
        AliLoginResult aliLoginResult = AdStateManager.getInstance().getAliLogin();
        if (aliLoginResult != null) {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + aliLoginResult);
            if (callback != null) {
                callback.onResult(true, aliLoginResult, StringLookup.lookupText(""), "");
            }

            return;
        }

        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));

        AppContext.aliLogin(activity, new AliLoginListener() {
            @Override
            public void onFailure(String msg) {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + msg);
                if (callback != null) {
                    // A null failure message is passed on as an empty string.
                    callback.onResult(false, null, StringLookup.lookupText(""), StringUtils.null2Length0(msg));
                }
            }
            @Override
            public void onSuccess(AliLoginResult aLiCode) {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
                TaskApi.bindAliAccount(aLiCode, (success, data, errorCode, errMsg) -> {
                    if (success) {
                        AdStateManager.getInstance().setAliLogin(aLiCode);
                        if (callback != null) {
                            callback.onResult(true, aLiCode, StringLookup.lookupText(""), "");
                        }
                        refreshUserStatus();
                    } else {
                        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + errMsg);
                        if (callback != null) {
                            callback.onResult(false, null, errorCode, StringLookup.lookupText("") + errMsg + StringLookup.lookupText(""));
                        }
                    }
                });

            }




        });
    }
}
