/*
 * Keeps the app's persistent per-device and per-user state in MMKV key-value storage behind one
 * process-wide instance: one-time flags, counters, stored login results, JSON blobs, the
 * serialized user profile, capped recent-item lists and date-stamped usage limits. Almost every
 * method reads or writes a single key in the instance named by storeName, so calls share state
 * only through that store. Beside the store sit two in-memory values: currentUser, which the
 * update methods change and mirror into the stored profile when one exists, and cachedLaunchCount,
 * which is read from the store once and refreshed only by loadLaunchCount. Each limit check parses
 * the delimited entry its matching update method writes.
 */
package com.lanmelor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.tencent.mmkv.MMKV;
import com.daltatix.yhyyb.bean.GameWidgetBean;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdStateManager {
    /**
     * Name of the MMKV instance that holds nearly every key below; the history array and history
     * list instead use instances named after their own keys. Every key, like this name, comes from
     * StringLookup, so two fields that resolve to the same text would share one stored value.
     */
    private static final String storeName = StringLookup.lookupText("");
    private static final String launchCountKey = StringLookup.lookupText("");
    private static final String sessionCountKey = StringLookup.lookupText("");
    private static final String firstOpenTimeKey = StringLookup.lookupText("");
    private static final String dateKey = StringLookup.lookupText("");
    private static final String wxLoginKey = StringLookup.lookupText("");
    private static final String aliLoginKey = StringLookup.lookupText("");
    private static final String unusedKey = StringLookup.lookupText("");
    private static final String guideShownKey = StringLookup.lookupText("");
    private static final String adShownKey = StringLookup.lookupText("");
    private static final String dialogShownKey = StringLookup.lookupText("");
    private static final String splashShownKey = StringLookup.lookupText("");
    private static final String extraJsonKey = StringLookup.lookupText("");
    private static final String configJsonKey = StringLookup.lookupText("");
    private static final String tokenKey = StringLookup.lookupText("");
    private static final String userInfoKey = StringLookup.lookupText("");
    private static final String historyArrayKey = StringLookup.lookupText("");
    private static final String historyListKey = StringLookup.lookupText("");
    private static final String unusedKey2 = StringLookup.lookupText("");
    private static final String featureWKey = StringLookup.lookupText("");
    private static final String notifyEnabledKey = StringLookup.lookupText("");
    private static final String featureYKey = StringLookup.lookupText("");
    private static final String ratioKey = StringLookup.lookupText("");
    private static final String gameWidgetsKey = StringLookup.lookupText("");
    private static final String welfareWidgetKey = StringLookup.lookupText("");
    private static final String welfareNotifyKey = StringLookup.lookupText("");
    private static final String searchWordsKey = StringLookup.lookupText("");
    private static final String recentGamesKey = StringLookup.lookupText("");
    private static final String recentVideosKey = StringLookup.lookupText("");
    private static final String recentTitlesKey = StringLookup.lookupText("");
    private static final String visitCountKey = StringLookup.lookupText("");
    private static final String guideDoneKey = StringLookup.lookupText("");
    private static final String bannedKey = StringLookup.lookupText("");
    private static final String hasRewardKey = StringLookup.lookupText("");
    private static final String hasVisitedKey = StringLookup.lookupText("");
    private static final String dailyCheckKey = StringLookup.lookupText("");
    private static final String weeklyCheckKey = StringLookup.lookupText("");
    private static final String featureOKey = StringLookup.lookupText("");
    private static final String lastTimeKey = StringLookup.lookupText("");
    private static final String featureQKey = StringLookup.lookupText("");
    private static final String featureRKey = StringLookup.lookupText("");
    private static final String lastSaveTimeKey = StringLookup.lookupText("");
    private static final String timeCountKey = StringLookup.lookupText("");
    private static final String lastPopupDateKey = StringLookup.lookupText("");
    private static final String featureVKey = StringLookup.lookupText("");
    private static final String dailyShowKey = StringLookup.lookupText("");
    private static final String scoreKey = StringLookup.lookupText("");
    private static final String textYKey = StringLookup.lookupText("");
    private static final String deviceIdKey = StringLookup.lookupText("");
    private static final String h5ContainerTypeKey = StringLookup.lookupText("");
    private static final String userProfileKey = StringLookup.lookupText("");
    private static final String pendingCountKey = StringLookup.lookupText("");
    private static final String popDisabledKey = StringLookup.lookupText("");
    private static final String popPausedKey = StringLookup.lookupText("");
    private static final String gameIntentionStateKey = StringLookup.lookupText("");
    /**
     * In-memory user for this process; null until updateCurrentUser, updateUserField or
     * updateUserProfileFields sets it. Several getters fall back to the stored UserProfile while
     * it is null, so the two sources can differ until updateCurrentUser runs.
     */
    private GameDetail currentUser;
    /**
     * -1 marks "not read yet"; getLaunchCount fills it on first use and loadLaunchCount overwrites
     * it. incrementLaunchCount writes only the store, so after it this field still holds the
     * earlier figure until loadLaunchCount is called.
     */
    private int cachedLaunchCount = -1;
    /**
     * Kept only in memory and only ever set to true through setForceSkip, so it lasts until the
     * process ends.
     */
    private boolean forceSkip = false;

    private AdStateManager() {
    }

    /**
     * Holder class: the JVM initializes it once, on the first getInstance call, so INSTANCE is
     * built exactly once and only when first needed, without explicit locking.
     */
    public static final class SingletonHolder {
        private static final AdStateManager INSTANCE = new AdStateManager();

        private SingletonHolder() {
        }

        public static AdStateManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The constructor is private, so this is the only way to obtain the manager.
     */
    public static AdStateManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * True only when no positive pending count is stored and the banned flag is unset; on an empty
     * store both reads return their defaults (-1 and false), so a fresh install is eligible.
     */
    public boolean isEligible() {
        return !hasPendingCount() && !isBanned();
    }

    public boolean isGuideShown() {
        return MmkvManager.getMmkv(storeName).decodeBool(guideShownKey, false);
    }

    public void markGuideShown() {
        MmkvManager.getMmkv(storeName).encode(guideShownKey, true);
    }

    /**
     * Inverted read: returns true until markAdShown has written the flag, so callers can use it
     * directly as a should-show test; isDialogNotShown follows the same pattern.
     */
    public boolean isAdNotShown() {
        return !MmkvManager.getMmkv(storeName).decodeBool(adShownKey, false);
    }

    public void markAdShown() {
        MmkvManager.getMmkv(storeName).encode(adShownKey, true);
    }

    public boolean isDialogNotShown() {
        return !MmkvManager.getMmkv(storeName).decodeBool(dialogShownKey, false);
    }

    public void markDialogShown() {
        MmkvManager.getMmkv(storeName).encode(dialogShownKey, true);
    }

    /**
     * Only the channel matching the looked-up name consults the stored flag; on every other
     * channel this returns false whatever markSplashShown has written.
     */
    public boolean isSplashNotShown() {
        if (AppContext.getChannel().equals(StringLookup.lookupText(""))) {
            return !MmkvManager.getMmkv(storeName).decodeBool(splashShownKey, false);
        }
        return false;
    }

    public void markSplashShown() {
        MmkvManager.getMmkv(storeName).encode(splashShownKey, true);
    }

    /**
     * Reads the store once and then serves the cached value on every later call in this process.
     */
    public int getLaunchCount() {
        if (cachedLaunchCount != -1) {
            return cachedLaunchCount;
        }
        cachedLaunchCount = MmkvManager.getMmkv(storeName).decodeInt(launchCountKey, 0);
        return cachedLaunchCount;
    }


    public void markGuideDone() {
        MmkvManager.getMmkv(storeName).encode(guideDoneKey, true);
    }

    public boolean isGuideDone() {
        return MmkvManager.getMmkv(storeName).decodeBool(guideDoneKey, false);
    }

    /**
     * Once written, isEligible returns false; no method in this class clears the flag.
     */
    public void markBanned() {
        MmkvManager.getMmkv(storeName).encode(bannedKey, true);
    }

    public boolean isBanned() {
        return MmkvManager.getMmkv(storeName).decodeBool(bannedKey, false);
    }

    /**
     * Set-only flag; no method in this class resets it.
     */
    public void markRewardClaimed() {
        MmkvManager.getMmkv(storeName).encode(hasRewardKey, true);
    }

    public boolean hasReward() {
        return MmkvManager.getMmkv(storeName).decodeBool(hasRewardKey, false);
    }

    public void markVisited() {
        MmkvManager.getMmkv(storeName).encode(hasVisitedKey, true);
    }

    public boolean hasVisited() {
        return MmkvManager.getMmkv(storeName).decodeBool(hasVisitedKey, false);
    }

    /**
     * Null is ignored. The in-memory user is replaced first, then the full profile is saved and
     * extra JSON, token, ratio and score are mirrored into their own keys so the single-value
     * getters see the same data. saveUserInfo dereferences extraJson and vipInfo, so a detail
     * missing either throws after currentUser has already been replaced and before the later
     * writes run.
     */
    public void updateCurrentUser(GameDetail gameDetail) {
        if (gameDetail != null) {
            this.currentUser = gameDetail;
            saveUserInfo(gameDetail);
            setExtraJson(gameDetail.extraJson);
            setToken(gameDetail.token);
            setRatio(gameDetail.ratio);
            setScore(gameDetail.score);
        }
    }

    /**
     * Builds a UserProfile from the detail and overwrites the stored profile JSON, stamped with
     * the current time. Each extraJson value is kept through optString, so a nested object is
     * stored as its JSON text. Unlike saveUserInfoJson, this does not notify UserInfoSyncManager.
     */
    public void saveUserInfo(GameDetail gameDetail) {
        // Flatten the extra JSON into a string map for the stored profile
        Iterator<String> iterator = gameDetail.extraJson.keys();
        Map<String, String> extraMap = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            extraMap.put(key, gameDetail.extraJson.optString(key, ""));
        }
        UserProfile info = new UserProfile(gameDetail.token, extraMap, gameDetail.ratio, gameDetail.avatar, gameDetail.uid,
                gameDetail.wxOpenId, gameDetail.wxUnionId, gameDetail.nickName, gameDetail.loginType, gameDetail.inviteCode,
                gameDetail.vipInfo.getVip(), gameDetail.vipInfo.getLeftTime(),
                gameDetail.vipInfo.getRemainFreeAdTime(), gameDetail.vipInfo.getVipType(), System.currentTimeMillis(),
                gameDetail.vip, gameDetail.premium, gameDetail.member);
        String json = KotlinxSerializationUtils.Companion.getJson().encodeToString(UserProfile.Companion.serializer(), info);
        MmkvManager.getMmkv(storeName).encode(userInfoKey, json);
    }

    /**
     * Returns only the in-memory user; after a restart it is null until one of the setters runs,
     * even when a profile is stored.
     */
    public GameDetail getCurrentUser() {
        return currentUser;
    }

    /**
     * The first-open time is written only when the stored count is still 0, so it records the
     * first call and later calls leave it alone. The count is then stored as the old value plus
     * one, for example 0 becomes 1 on that first call. The launch count is separate and untouched
     * here.
     */
    public void recordSession() {
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        int sessionCount = storeInstance.decodeInt(sessionCountKey, 0);

        if (sessionCount == 0) {
            String today = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
            MmkvManager.getMmkv(storeKey).encode(AdStateManager.firstOpenTimeKey, today);
        }

        sessionCount = sessionCount + 1;

        Log.i(StringLookup.lookupText(""), StringLookup.lookupText("") + sessionCount);
        MmkvManager.getMmkv(storeKey).encode(AdStateManager.sessionCountKey, sessionCount);
    }

    /**
     * Empty string until recordSession has run once.
     */
    public String getFirstOpenTime() {
        return MmkvManager.getMmkv(storeName).decodeString(firstOpenTimeKey, "");
    }

    public int getSessionCount() {
        return MmkvManager.getMmkv(storeName).decodeInt(AdStateManager.sessionCountKey, 0);
    }

    /**
     * Bumps the stored launch count, for example 3 to 4, without touching cachedLaunchCount, so
     * isFirstLaunch and shouldShowSkip keep using the cached figure.
     */
    public void incrementLaunchCount() {
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        int currentCount = storeInstance.decodeInt(launchCountKey, 0);
        int newCount = currentCount + 1;

        Log.i(StringLookup.lookupText(""), StringLookup.lookupText("") + newCount);
        MmkvManager.getMmkv(storeKey).encode(AdStateManager.launchCountKey, newCount);
    }

    /**
     * First launch means the cached count is below 1, which is 0 when nothing was stored. Both
     * reads go through the cache, so an increment during the same run does not change the answer.
     */
    public boolean isFirstLaunch() {
        int currentCount = this.getLaunchCount();
        Log.i(StringLookup.lookupText(""), StringLookup.lookupText("") + currentCount);
        return this.getLaunchCount() < 1;
    }

    /**
     * Re-reads the launch count into the cache, replacing whatever getLaunchCount had cached; this
     * is the only way for an increment made in this process to become visible to isFirstLaunch.
     */
    public void loadLaunchCount() {
        cachedLaunchCount = MmkvManager.getMmkv(storeName).getInt(launchCountKey, 0);
        Log.i(StringLookup.lookupText(""), StringLookup.lookupText("") + cachedLaunchCount);
    }

    /**
     * Only a true argument has an effect; passing false never clears the flag.
     */
    public void setForceSkip(boolean force) {
        if (force) {
            forceSkip = true;
        }
    }

    /**
     * After the first launch this is always true; on the first launch it depends on
     * setForceSkip(true) having been called in this process.
     */
    public boolean shouldShowSkip() {
        if (!isFirstLaunch()) {
            return true;
        }
        return forceSkip;
    }

    /**
     * Once the stored flag is true the method returns early, so the value can go from false to
     * true but not back through this method; while it is false, any argument is written.
     */
    public void setNotifyEnabled(boolean enabled) {
        if (isNotifyEnabled()) {
            return;
        }

        MmkvManager.getMmkv(storeName).encode(notifyEnabledKey, enabled);
    }

    public boolean isNotifyEnabled() {
        return MmkvManager.getMmkv(storeName).decodeBool(notifyEnabledKey, false);
    }

    /**
     * Null results are ignored rather than clearing the stored login; clearWxLogin is what removes
     * it.
     */
    public void setWxLogin(WxLoginResult wxLoginResult) {
        if (wxLoginResult == null) {
            return;
        }

        String json = GsonUtils.toJson(wxLoginResult);
        MmkvManager.getMmkv(storeName).encode(wxLoginKey, json);
    }

    /**
     * Returns 1 when getWxLogin yields a result, otherwise 2 when getAliLogin does, otherwise 0.
     * Wx wins when both are stored, and a stored value that fails to parse counts as absent.
     */
    public int getLoginType() {
        return getWxLogin() != null ? 1 : getAliLogin() != null ? 2 : 0;
    }

    /**
     * A missing key gives null from decodeString; malformed JSON is printed and also gives null,
     * so callers cannot tell the two cases apart.
     */
    public WxLoginResult getWxLogin() {
        String json = MmkvManager.getMmkv(storeName).decodeString(wxLoginKey, null);
        if (json == null) {
            return null;
        }

        try {
            return GsonUtils.fromJson(json, WxLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After removal getWxLogin returns null, and getLoginType moves on to the Ali check.
     */
    public void clearWxLogin() {
        MmkvManager.getMmkv(storeName).removeValueForKey(wxLoginKey);
    }

    public void setAliLogin(AliLoginResult aliLoginResult) {
        if (aliLoginResult == null) {
            return;
        }
        String json = GsonUtils.toJson(aliLoginResult);
        MmkvManager.getMmkv(storeName).encode(aliLoginKey, json);
    }

    public AliLoginResult getAliLogin() {
        String json = MmkvManager.getMmkv(storeName).decodeString(aliLoginKey, null);
        if (json == null) {
            return null;
        }

        try {
            return GsonUtils.fromJson(json, AliLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearAliLogin() {
        MmkvManager.getMmkv(storeName).removeValueForKey(aliLoginKey);
    }

    /**
     * Stores the object's JSON text, or the looked-up fallback text when the argument is null;
     * getConfigJson reads it back.
     */
    public void setConfigJson(JSONObject configJson) {
        String json = StringLookup.lookupText("");
        try {
            if (configJson != null) {
                json = configJson.toString();
                if (json == null) {
                    json = StringLookup.lookupText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MmkvManager.getMmkv(storeName).encode(configJsonKey, json);
    }

    /**
     * Parses the stored text, or the looked-up default when the key is absent. Any parse failure
     * yields a new empty JSONObject, so this never returns null.
     */
    public JSONObject getConfigJson() {
        String json = MmkvManager.getMmkv(storeName).decodeString(configJsonKey, StringLookup.lookupText(""));
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Same storage rule as setConfigJson, under the extra-JSON key; updateCurrentUser calls it
     * with the detail's extraJson.
     */
    public void setExtraJson(JSONObject extraJson) {
        String json = StringLookup.lookupText("");
        try {
            if (extraJson != null) {
                json = extraJson.toString();
                if (json == null) {
                    json = StringLookup.lookupText("");
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        MmkvManager.getMmkv(storeName).encode(extraJsonKey, json);
    }

    /**
     * Like getConfigJson: an unparsable value gives an empty object instead of null.
     */
    public JSONObject getExtraJson() {
        String json = MmkvManager.getMmkv(storeName).decodeString(extraJsonKey, StringLookup.lookupText(""));
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * getToken returns an empty string while the key is absent.
     */
    public void setToken(String token) {
        MmkvManager.getMmkv(storeName).encode(tokenKey, token);
    }

    public String getToken() {
        return MmkvManager.getMmkv(storeName).decodeString(tokenKey, "");
    }

    /**
     * True when the stored text differs from now formatted with the looked-up pattern. A key that
     * was never saved reads as empty, so the first call returns true; how fine the comparison is
     * depends only on that pattern.
     */
    public boolean isLastTimeStale() {
        String lastTime = MmkvManager.getMmkv(storeName).decodeString(lastTimeKey, "");
        String currentTime = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        return !currentTime.equals(lastTime);
    }

    public void saveLastTime() {
        String now = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        MmkvManager.getMmkv(storeName).encode(lastTimeKey, now);
    }

    /**
     * decodeString without a default returns null for a missing key, which counts as not saved.
     */
    public boolean isTodayDateSaved() {
        String today = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        String saved = MmkvManager.getMmkv(storeName).decodeString(AdStateManager.dateKey);
        return saved != null && saved.equals(today);
    }

    /**
     * Skips the write when today's text is already stored, so repeated calls on the same day leave
     * the store unchanged.
     */
    public void saveDateKey() {
        String today = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        String saved = storeInstance.decodeString(AdStateManager.dateKey);
        if (saved != null && saved.equals(today)) {
            return;
        }

        MmkvManager.getMmkv(storeKey).encode(AdStateManager.dateKey, today);
    }

    /**
     * Reads the profile written by saveUserInfo or saveUserInfoJson. Empty or missing text and any
     * decoding exception all return null, so a null result does not say which case happened.
     */
    @Nullable
    public UserProfile getUserInfo() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String json = storeInstance.decodeString(userInfoKey, StringLookup.lookupText(""));

            if (StringUtils.isEmpty(json)) {
                return null;
            }

            UserProfile userProfile = KotlinxSerializationUtils.Companion.getJson().decodeFromString(UserProfile.Companion.serializer(), json);
            return userProfile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the stored profile and then notifies UserInfoSyncManager; updateUserField,
     * updateUserProfileFields, updateSubscription and updateTimestamp all save through here, so
     * each of them triggers that notification when a profile exists.
     */
    public void saveUserInfoJson(@NonNull UserProfile info) {
        String json = KotlinxSerializationUtils.Companion.getJson().encodeToString(UserProfile.Companion.serializer(), info);
        MmkvManager.getMmkv(storeName).encode(userInfoKey, json);
        UserInfoSyncManager.getInstance().onUserInfoChanged();
    }


    /**
     * Returns the raw stored JSON of the profile request, with null turned into an empty string.
     */
    @NonNull
    public String getUserProfileString() {
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        String test = storeInstance.decodeString(AdStateManager.userProfileKey, "");
        if (StringUtils.isEmpty(test)) {
            return "";
        }
        return test;
    }

    /**
     * Serialization or storage errors are swallowed, and any earlier value stays in place.
     */
    public void setUserProfile(@NonNull ClassifyListRequest userProfile) {
        try {
            String json = userProfile.toJsonString();
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            storeInstance.encode(AdStateManager.userProfileKey, json);
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty text and decoding failures both give null.
     */
    public ClassifyListRequest getUserProfile() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String json = storeInstance.decodeString(userProfileKey, "");

            if (StringUtils.isEmpty(json)) {
                return null;
            }

            return KotlinxSerializationUtils.Companion.getJson().decodeFromString(ClassifyListRequest.Companion.serializer(), json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The default of -1 makes an unset key read as no pending count; only values above zero count,
     * so storing 0 makes isEligible ignore it.
     */
    public boolean hasPendingCount() {
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        int count = storeInstance.decodeInt(pendingCountKey, -1);
        return count > 0;
    }

    public void setPendingCount(int count) {
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        storeInstance.encode(pendingCountKey, count);
    }

    /**
     * Defaults to 1.0 when nothing is stored; updateCurrentUser overwrites it with the detail's
     * score.
     */
    public double getScore() {
        return MmkvManager.getMmkv(storeName).decodeDouble(scoreKey, 1.0);
    }

    public void setScore(double score) {
        MmkvManager.getMmkv(AdStateManager.storeName).encode(scoreKey, score);
    }

    public String getTextY() {
        return MmkvManager.getMmkv(storeName).decodeString(textYKey, "");
    }

    public void setTextY(String textY) {
        MmkvManager.getMmkv(storeName).encode(textYKey, textY);
    }

    public void setRatio(double ratio) {
        MmkvManager.getMmkv(AdStateManager.storeName).encode(ratioKey, ratio);
    }

    public double getRatio() {
        return MmkvManager.getMmkv(storeName).decodeDouble(ratioKey, 0.0);
    }

    /**
     * True once incrementVisitCount has run at least once; nothing in this class resets the
     * counter.
     */
    public boolean hasVisitCount() {
        int count = MmkvManager.getMmkv(storeName).decodeInt(visitCountKey, 0);
        return count != 0;
    }

    /**
     * Kept in its own MMKV instance, named by the same key as the value, so it is separate from
     * the values in storeName.
     */
    public void setHistoryArray(String[] items) {
        String json = GsonUtils.toJson(items);
        String storeKey = AdStateManager.historyArrayKey;

        MmkvManager.getMmkv(storeKey).encode(storeKey, json);
    }

    /**
     * Returns an empty array when nothing is stored or the stored text cannot be parsed.
     */
    public String[] getHistoryArray() {
        try {
            String storeKey = AdStateManager.historyArrayKey;
            String json = MmkvManager.getMmkv(storeKey).decodeString(storeKey, "");

            if (StringUtils.isEmpty(json)) {
                return new String[0];
            }

            String[] items = GsonUtils.fromJson(json, GsonUtils.getArrayType(String.class));
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Same separate-instance layout as setHistoryArray, under the list key.
     */
    public void setHistoryList(List<String> items) {
        String json = GsonUtils.toJson(items);
        String storeKey = AdStateManager.historyListKey;

        MmkvManager.getMmkv(storeKey).encode(storeKey, json);
    }

    /**
     * An empty or unparsable value gives a new empty list instead of null.
     */
    public List<String> getHistoryList() {
        try {
            String storeKey = AdStateManager.historyListKey;
            String json = MmkvManager.getMmkv(storeKey).decodeString(storeKey, "");

            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns false once the count is 2 or more, whatever the date; below that it allows unless
     * the stored date is today. Empty, short or unparsable entries allow. Example: with a count of
     * 1 dated yesterday this returns true today; after updateDailyCheck stores today with 2, it
     * returns false on every later day.
     */
    public boolean isDailyCheckOk() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String dailyCheckStr = storeInstance.decodeString(dailyCheckKey, "");

            if (StringUtils.isEmpty(dailyCheckStr)) {
                return true;
            }

            // Stored entry: last date, then the count
            String[] parts = dailyCheckStr.split(StringLookup.lookupText(""));
            if (parts.length < 2) {
                return true;
            }

            String lastDate = parts[0];
            String countStr = parts[1];
            int count = Integer.parseInt(countStr);

            if (count >= 2) {
                return false;
            }

            final String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
            return !currentDate.equals(lastDate);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Rewrites the entry under today's date. A missing or malformed entry is replaced by today
     * plus a looked-up suffix; an entry already dated today is left alone, so the count rises by
     * one only on the first call of each new date. Example: yesterday with 1 becomes today with 2.
     */
    public void updateDailyCheck() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String dailyCheckStr = storeInstance.decodeString(dailyCheckKey, "");
            String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));

            if (StringUtils.isEmpty(dailyCheckStr)) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.dailyCheckKey, currentDate + StringLookup.lookupText(""));
                return;
            }

            String[] parts = dailyCheckStr.split(StringLookup.lookupText(""));
            if (parts.length < 2) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.dailyCheckKey, currentDate + StringLookup.lookupText(""));
                return;
            }

            String lastDate = parts[0];
            String countStr = parts[1];

            if (currentDate.equals(lastDate)) {
                return;
            }

            int count = Integer.parseInt(countStr);
            // A non-numeric count makes parseInt throw; the exception is printed and the old entry
            // stays.
            MmkvManager.getMmkv(storeKey).encode(AdStateManager.dailyCheckKey, currentDate + StringLookup.lookupText("") + (count + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same logic and threshold of 2 as isDailyCheckOk, on its own key; the period it tracks is set
     * by the looked-up date pattern, not by this code.
     */
    public boolean isWeeklyCheckOk() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String weeklyCheckStr = storeInstance.decodeString(weeklyCheckKey, "");

            if (StringUtils.isEmpty(weeklyCheckStr)) {
                return true;
            }

            String[] parts = weeklyCheckStr.split(StringLookup.lookupText(""));
            if (parts.length < 2) {
                return true;
            }

            String lastDate = parts[0];
            String countStr = parts[1];
            int count = Integer.parseInt(countStr);

            if (count >= 2) {
                return false;
            }

            final String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
            return !currentDate.equals(lastDate);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Mirrors updateDailyCheck on the weekly key: calls on the stored date do nothing, and a new
     * date stores the count plus one.
     */
    public void updateWeeklyCheck() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String weeklyCheckStr = storeInstance.decodeString(weeklyCheckKey, "");
            String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));

            if (StringUtils.isEmpty(weeklyCheckStr)) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.weeklyCheckKey, currentDate + StringLookup.lookupText(""));
                return;
            }

            String[] parts = weeklyCheckStr.split(StringLookup.lookupText(""));
            if (parts.length < 2) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.weeklyCheckKey, currentDate + StringLookup.lookupText(""));
                return;
            }

            String lastDate = parts[0];
            String countStr = parts[1];

            if (currentDate.equals(lastDate)) {
                return;
            }

            int count = Integer.parseInt(countStr);
            MmkvManager.getMmkv(storeKey).encode(AdStateManager.weeklyCheckKey, currentDate + StringLookup.lookupText("") + (count + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the weekly entry with today and the looked-up suffix whatever it held, dropping the
     * accumulated count; unlike updateWeeklyCheck, it writes even when the entry is already dated
     * today.
     */
    public void resetWeeklyCheck() {
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        MmkvManager.getMmkv(storeName).encode(weeklyCheckKey, currentDate + StringLookup.lookupText(""));
    }

    /**
     * The key is looked up on each call instead of being kept in a field; the caller's flag is
     * returned when no value is stored.
     */
    public boolean getBlankKeyFlag(boolean flag) {
        return MmkvManager.getMmkv(storeName).decodeBool(StringLookup.lookupText(""), flag);
    }

    public void setBlankKeyFlag(boolean val) {
        MmkvManager.getMmkv(storeName).encode(StringLookup.lookupText(""), val);
    }

    /**
     * Serialization errors are printed and the previously stored value is kept.
     */
    public void setWelfareWidget(WelfareCenterWidgetBean welfareCenterInfoBean) {
        try {
            String json = GsonUtils.toJson(welfareCenterInfoBean);
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            storeInstance.encode(AdStateManager.welfareWidgetKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An absent key, empty text or bad JSON all give null.
     */
    @Nullable
    public WelfareCenterWidgetBean getWelfareWidget() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String json = storeInstance.decodeString(welfareWidgetKey, "");

            if (StringUtils.isEmpty(json)) {
                return null;
            }

            return GsonUtils.fromJson(json, WelfareCenterWidgetBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same error handling as setWelfareWidget, under the notification key.
     */
    public void setWelfareNotification(WelfareCenterNotificationBean welfareCenterNotificationInfoBean) {
        try {
            String json = GsonUtils.toJson(welfareCenterNotificationInfoBean);
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            storeInstance.encode(AdStateManager.welfareNotifyKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public WelfareCenterNotificationBean getWelfareNotification() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String json = storeInstance.decodeString(welfareNotifyKey, "");

            if (StringUtils.isEmpty(json)) {
                return null;
            }

            return GsonUtils.fromJson(json, WelfareCenterNotificationBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setGameWidgets(List<GameWidgetBean> gameWidgets) {
        try {
            String json = GsonUtils.toJson(gameWidgets);
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            storeInstance.encode(AdStateManager.gameWidgetsKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list rather than null when nothing is stored or parsing fails.
     */
    public List<GameWidgetBean> getGameWidgets() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String json = storeInstance.decodeString(gameWidgetsKey, "");

            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            return GsonUtils.fromJson(json, GsonUtils.getListType(GameWidgetBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Stores the old count plus one; hasVisitCount only checks that it is non-zero.
     */
    public void incrementVisitCount() {
        String storeKey = AdStateManager.storeName;
        MMKV storeInstance = MmkvManager.getMmkv(storeKey);
        int count = storeInstance.decodeInt(visitCountKey, 0);
        MmkvManager.getMmkv(storeKey).encode(AdStateManager.visitCountKey, count + 1);
    }

    /**
     * Loads the list, changes it in memory and writes the whole list back as JSON. An id already
     * present moves to index 0 and the size stays the same; a new id first drops index 9 when ten
     * or more entries exist. Example: with a full list of ten, a new id removes the tenth entry
     * and goes first, leaving ten. Because an unreadable stored list loads as empty, the save here
     * replaces it.
     */
    public void addRecentGame(String gameId) {
        try {
            List<String> recentGames = getRecentGames();

            // Move to the front, keeping at most ten entries
            int index = recentGames.indexOf(gameId);
            if (index >= 0) {
                recentGames.remove(index);
                recentGames.add(0, gameId);
            } else {
                if (recentGames.size() >= 10) {
                    recentGames.remove(9);
                }
                recentGames.add(0, gameId);
            }

            String json = GsonUtils.toJson(recentGames);
            MmkvManager.getMmkv(storeName).encode(recentGamesKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same move-to-front rule and cap of ten as addRecentGame, on the video key.
     */
    public void addRecentVideo(String videoId) {
        try {
            List<String> recentVideos = getRecentVideos();

            int index = recentVideos.indexOf(videoId);
            if (index >= 0) {
                recentVideos.remove(index);
                recentVideos.add(0, videoId);
            } else {
                if (recentVideos.size() >= 10) {
                    recentVideos.remove(9);
                }
                recentVideos.add(0, videoId);
            }

            String json = GsonUtils.toJson(recentVideos);
            MmkvManager.getMmkv(storeName).encode(recentVideosKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or unreadable storage gives a new empty list, which addRecentGame and removeRecentGame
     * then modify and save.
     */
    public List<String> getRecentGames() {
        try {
            String json = MmkvManager.getMmkv(storeName).decodeString(recentGamesKey, "");

            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<String> getRecentVideos() {
        try {
            String json = MmkvManager.getMmkv(storeName).decodeString(recentVideosKey, "");

            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Writes back only when the id was found, so removing an absent id leaves the store untouched;
     * only the first match is removed.
     */
    public void removeRecentGame(String gameId) {
        try {
            List<String> recentGames = getRecentGames();
            int index = recentGames.indexOf(gameId);
            if (index >= 0) {
                recentGames.remove(index);
                String json = GsonUtils.toJson(recentGames);
                MmkvManager.getMmkv(storeName).encode(recentGamesKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeRecentVideo(String videoId) {
        try {
            List<String> recentVideos = getRecentVideos();
            int index = recentVideos.indexOf(videoId);
            if (index >= 0) {
                recentVideos.remove(index);
                String json = GsonUtils.toJson(recentVideos);
                MmkvManager.getMmkv(storeName).encode(recentVideosKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the key entirely, after which getRecentGames returns an empty list.
     */
    public void clearRecentGames() {
        try {
            MmkvManager.getMmkv(storeName).removeValueForKey(recentGamesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRecentVideos() {
        try {
            MmkvManager.getMmkv(storeName).removeValueForKey(recentVideosKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same capped move-to-front rule as addRecentGame. Matching uses equals, so words that differ
     * in case or spacing are kept as separate entries.
     */
    public void addSearchWord(String word) {
        try {
            List<String> searchWords = getSearchWords();

            int index = searchWords.indexOf(word);
            if (index >= 0) {
                searchWords.remove(index);
                searchWords.add(0, word);
            } else {
                if (searchWords.size() >= 10) {
                    searchWords.remove(9);
                }
                searchWords.add(0, word);
            }

            String json = GsonUtils.toJson(searchWords);
            MmkvManager.getMmkv(storeName).encode(searchWordsKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getSearchWords() {
        try {
            String json = MmkvManager.getMmkv(storeName).decodeString(searchWordsKey, "");

            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Writes only when the word was found; otherwise the stored list is left as it is.
     */
    public void removeSearchWord(String word) {
        try {
            List<String> searchWords = getSearchWords();
            int index = searchWords.indexOf(word);
            if (index >= 0) {
                searchWords.remove(index);
                String json = GsonUtils.toJson(searchWords);
                MmkvManager.getMmkv(storeName).encode(searchWordsKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSearchWords() {
        try {
            MmkvManager.getMmkv(storeName).removeValueForKey(searchWordsKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same capped move-to-front rule as addRecentGame, on the title key.
     */
    public void addRecentTitle(String title) {
        try {
            List<String> recentTitles = getRecentTitles();

            int index = recentTitles.indexOf(title);
            if (index >= 0) {
                recentTitles.remove(index);
                recentTitles.add(0, title);
            } else {
                if (recentTitles.size() >= 10) {
                    recentTitles.remove(9);
                }
                recentTitles.add(0, title);
            }

            String json = GsonUtils.toJson(recentTitles);
            MmkvManager.getMmkv(storeName).encode(recentTitlesKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getRecentTitles() {
        try {
            String json = MmkvManager.getMmkv(storeName).decodeString(recentTitlesKey, "");

            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Writes only when the title was found, so an unknown title costs one read and no write.
     */
    public void removeRecentTitle(String title) {
        try {
            List<String> recentTitles = getRecentTitles();
            int index = recentTitles.indexOf(title);
            if (index >= 0) {
                recentTitles.remove(index);
                String json = GsonUtils.toJson(recentTitles);
                MmkvManager.getMmkv(storeName).encode(recentTitlesKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRecentTitles() {
        try {
            MmkvManager.getMmkv(storeName).removeValueForKey(recentTitlesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing in-memory user gets only the nickname, with null turned into an empty string;
     * when no user is loaded, the whole argument becomes the current user. The stored profile, if
     * there is one, gets the same nickname and is saved again, which notifies UserInfoSyncManager;
     * with no stored profile nothing is persisted.
     */
    public void updateUserField(@NonNull GameDetail userInfoBean) {
        final String str = StringUtils.null2Length0(userInfoBean.nickName);

        if (currentUser != null) {
            currentUser.nickName = str;
        } else {
            currentUser = userInfoBean;
        }

        UserProfile info = getUserInfo();
        if (info != null) {
            info.setNickname(str);
            saveUserInfoJson(info);
        }
    }

    public void setDeviceId(String deviceId) {
        MmkvManager.getMmkv(storeName).encode(deviceIdKey, deviceId);
    }

    public String getDeviceId() {
        return MmkvManager.getMmkv(storeName).decodeString(deviceIdKey, "");
    }

    /**
     * Returns the group index as text, or an empty string when no user is loaded.
     */
    public String getOasasText() {
        if (currentUser != null) {
            return "" + currentUser.groupIndex;
        }
        return "";
    }

    public void setFeatureW(boolean enabled) {
        MmkvManager.getMmkv(storeName).encode(featureWKey, enabled);
    }

    /**
     * Defaults to true, so an unset key means enabled; the other feature flags below follow the
     * same rule.
     */
    public boolean isFeatureW() {
        return MmkvManager.getMmkv(storeName).decodeBool(featureWKey, true);
    }

    /**
     * Java's remainder keeps the sign, so a negative odd index such as -3 gives -1 and returns
     * false, while 3 gives 1 and returns true.
     */
    public boolean isOddUser() {
        GameDetail user = currentUser;
        if (user == null) {
            return false;
        }
        return user.groupIndex % 2 == 1;
    }

    /**
     * Returns 0 when no user is loaded, which looks the same as a user whose group index is 0.
     */
    public int getUserType() {
        return currentUser == null ? 0 : currentUser.groupIndex;
    }

    public boolean isPopDisabled() {
        return MmkvManager.getMmkv(storeName).decodeBool(popDisabledKey, false);
    }

    public boolean isPopPaused() {
        return MmkvManager.getMmkv(storeName).decodeBool(popPausedKey, false);
    }

    /** The game intention is asked once: 0 until answered, 1 when submitted, 2 when skipped. */
    public boolean isGameIntentionEnabled() {
        return MmkvManager.getMmkv(storeName).decodeInt(gameIntentionStateKey, 0) == 0;
    }

    /**
     * Any non-zero state, not only 1 or 2, makes isGameIntentionEnabled return false; writing 0
     * enables it again.
     */
    public void setGameIntentionState(int state) {
        MmkvManager.getMmkv(storeName).encode(gameIntentionStateKey, state);
    }

    /**
     * Reads the stored profile rather than currentUser, so it follows the last saved profile even
     * before a user is loaded; with no profile it returns false.
     */
    public boolean isPremiumMember() {
        UserProfile info = getUserInfo();
        if (info == null) return false;
        boolean isMember = info.getOasas();
        return isMember;
    }

    /**
     * The in-memory user gets null-safe copies of uid, avatar and both Wx ids, while the stored
     * profile receives the argument's values as they are, and its uid is not changed. When no
     * in-memory user exists, the argument itself is adopted.
     */
    public void updateUserProfileFields(@NonNull GameDetail userInfoBean) {
        final String uid = StringUtils.null2Length0(userInfoBean.uid);
        final String avatar = StringUtils.null2Length0(userInfoBean.avatar);
        final String wxOpenId = StringUtils.null2Length0(userInfoBean.wxOpenId);
        final String wxUnionId = StringUtils.null2Length0(userInfoBean.wxUnionId);

        if (currentUser != null) {
            currentUser.uid = uid;
            currentUser.avatar = avatar;
            currentUser.wxOpenId = wxOpenId;
            currentUser.wxUnionId = wxUnionId;
        } else {
            currentUser = userInfoBean;
        }

        UserProfile info = getUserInfo();
        if (info != null) {
            info.setHeadPortrait(userInfoBean.avatar);
            info.setWeixinOpenId(userInfoBean.wxOpenId);
            info.setWeixinUnionId(userInfoBean.wxUnionId);
            saveUserInfoJson(info);
        }
    }

    /**
     * Replaces the in-memory VipInfo only when a user is loaded, then updates the stored profile
     * and stamps its last VIP update with the current time. When no profile is stored, only the
     * in-memory copy changes.
     */
    public void updateSubscription(boolean isSubscribed, long vipExpireTimestamp, long remainTimestamp, int vipType) {
        if (currentUser != null) {
            currentUser.vipInfo = new VipInfo(isSubscribed, vipExpireTimestamp, remainTimestamp, vipType);
        }

        UserProfile info = getUserInfo();
        if (info != null) {
            info.setVip(isSubscribed);
            info.setLeftTime(vipExpireTimestamp);
            info.setRemainFreeAdTime(remainTimestamp);
            info.setVipType(vipType);
            info.setLastUpdateVipTime(System.currentTimeMillis());
            saveUserInfoJson(info);
        }
    }

    /**
     * Changes the remaining free-ad time in both copies and skips any copy that is absent; no
     * other VIP field changes and no update time is stamped.
     */
    public void updateTimestamp(long timestamp) {
        if (currentUser != null) {
            VipInfo vipInfo = currentUser.vipInfo;
            if (vipInfo != null) {
                vipInfo.setRemainFreeAdTime(timestamp);
            }
        }

        UserProfile info = getUserInfo();
        if (info != null) {
            info.setRemainFreeAdTime(timestamp);
            saveUserInfoJson(info);
        }
    }

    /**
     * True when the stored profile has any of its three flags set, checked in order; with no
     * stored profile it returns false even if currentUser is loaded.
     */
    public boolean isSubscribed() {
        UserProfile info = getUserInfo();
        if (info == null) {
            return false;
        }

        if (info.getAuditSwitch()) return true;
        if (info.getAppStoreAuditSwitch()) return true;
        if (info.getOasas()) return true;

        return false;
    }

    /**
     * Uses the in-memory user's premium flag when one is loaded; only otherwise does it fall back
     * to the stored profile's app-store audit switch.
     */
    public boolean isPremium() {
        if (currentUser == null) {
            UserProfile info = getUserInfo();
            if (info == null) return false;
            return info.getAppStoreAuditSwitch();
        }

        return currentUser.premium;
    }

    /**
     * The VIP flag comes from the in-memory user when one is loaded, otherwise from the stored
     * profile's audit switch. It counts only when the channel equals one of two looked-up channel
     * names.
     */
    public boolean isChannelVip() {
        String channel = AppContext.getChannel();
        boolean vip;
        if (currentUser == null) {
            UserProfile info = getUserInfo();
            vip = info != null && info.getAuditSwitch();
        } else {
            vip = currentUser.vip;
        }
        return vip && (channel.equals(StringLookup.lookupText("")) || channel.equals(StringLookup.lookupText("")));
    }

    public boolean isFeatureV() {
        return MmkvManager.getMmkv(storeName).decodeBool(featureVKey, true);
    }

    /**
     * Writes false; because the default is true, isFeatureV stays true until this is called. The
     * disable methods below work the same way for their flags.
     */
    public void disposeFeatureV() {
        MmkvManager.getMmkv(storeName).encode(featureVKey, false);
    }

    public boolean isFeatureO() {
        return MmkvManager.getMmkv(storeName).decodeBool(featureOKey, true);
    }

    public void disableFeatureO() {
        MmkvManager.getMmkv(storeName).encode(featureOKey, false);
    }

    public boolean isFeatureQ() {
        return MmkvManager.getMmkv(storeName).decodeBool(featureQKey, true);
    }

    public void disableFeatureQ() {
        MmkvManager.getMmkv(storeName).encode(featureQKey, false);
    }

    public boolean isFeatureR() {
        return MmkvManager.getMmkv(storeName).decodeBool(featureRKey, true);
    }

    public void disableFeatureR() {
        MmkvManager.getMmkv(storeName).encode(featureRKey, false);
    }

    public boolean isFeatureY() {
        return MmkvManager.getMmkv(storeName).decodeBool(featureYKey, true);
    }

    public void disableFeatureY() {
        MmkvManager.getMmkv(storeName).encode(featureYKey, false);
    }

    public void setH5ContainerType(int type) {
        MmkvManager.getMmkv(storeName).encode(h5ContainerTypeKey, type);
    }

    /**
     * Returns type 2 when nothing is stored.
     */
    public int getH5ContainerType() {
        return MmkvManager.getMmkv(storeName).decodeInt(h5ContainerTypeKey, 2);
    }

    /**
     * Stores now formatted with a looked-up pattern; getLastSaveTime returns that text without
     * parsing it.
     */
    public void saveLastSaveTime() {
        String now = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        MmkvManager.getMmkv(storeName).encode(lastSaveTimeKey, now);
    }

    public String getLastSaveTime() {
        return MmkvManager.getMmkv(storeName).decodeString(lastSaveTimeKey, "");
    }

    /**
     * Same date-and-count entry as isDailyCheckOk but with a threshold of 3: a count of 3 or more
     * blocks on every date, and below that only an entry dated today blocks. Example: a count of 2
     * dated yesterday allows; once updateDailyShow stores today with 3, every later call blocks.
     */
    public boolean isDailyShowAllowed() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String dailyShowStr = storeInstance.decodeString(dailyShowKey, "");

            if (StringUtils.isEmpty(dailyShowStr)) {
                return true;
            }

            String[] parts = dailyShowStr.split(StringLookup.lookupText(""));
            if (parts.length < 2) {
                return true;
            }

            String lastDate = parts[0];
            String countStr = parts[1];
            int count = Integer.parseInt(countStr);

            if (count >= 3) {
                return false;
            }

            final String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
            return !currentDate.equals(lastDate);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Raises the count by one on the first call of a new date and does nothing on later calls with
     * the same date; missing or malformed entries start over as today plus the looked-up suffix.
     */
    public void updateDailyShow() {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String dailyShowStr = storeInstance.decodeString(dailyShowKey, "");
            String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));

            if (StringUtils.isEmpty(dailyShowStr)) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.dailyShowKey, currentDate + StringLookup.lookupText(""));
                return;
            }

            String[] parts = dailyShowStr.split(StringLookup.lookupText(""));
            if (parts.length < 2) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.dailyShowKey, currentDate + StringLookup.lookupText(""));
                return;
            }

            String lastDate = parts[0];
            String countStr = parts[1];

            if (currentDate.equals(lastDate)) {
                return;
            }

            int count = Integer.parseInt(countStr);
            MmkvManager.getMmkv(storeKey).encode(AdStateManager.dailyShowKey, currentDate + StringLookup.lookupText("") + (count + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLastPopupDate() {
        return MmkvManager.getMmkv(storeName).decodeString(lastPopupDateKey, "");
    }

    /**
     * getLastPopupDate returns this text, or an empty string before the first save.
     */
    public void saveLastPopupDate() {
        String today = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
        MmkvManager.getMmkv(storeName).encode(lastPopupDateKey, today);
    }

    /**
     * A missing or short entry starts over with the argument, today and a looked-up suffix. When
     * the stored date is today nothing changes, even if the stored id differs. On a new date the
     * id is replaced by the argument and the times count carries over plus one; for example id 7,
     * yesterday, 1 called with 8 becomes 8, today, 2.
     */
    public void updateTimeCount(long count) {
        try {
            String storeKey = AdStateManager.storeName;
            MMKV storeInstance = MmkvManager.getMmkv(storeKey);
            String timeCount = storeInstance.decodeString(timeCountKey, "");
            final String today = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));

            if (StringUtils.isEmpty(timeCount)) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.timeCountKey, count + StringLookup.lookupText("") + today + StringLookup.lookupText(""));
                return;
            }

            // Stored entry: id, last date, then the count
            String[] parts = timeCount.split(StringLookup.lookupText(""));
            if (parts.length < 3) {
                MmkvManager.getMmkv(storeKey).encode(AdStateManager.timeCountKey, count + StringLookup.lookupText("") + today + StringLookup.lookupText(""));
                return;
            }

            String savedDate = parts[1];
            String savedTimes = parts[2];

            if (today.equals(savedDate)) {
                return;
            }

            // A non-numeric times field makes parseInt throw; the exception is printed and the old
            // entry stays.
            MmkvManager.getMmkv(storeKey).encode(AdStateManager.timeCountKey, count + StringLookup.lookupText("") + today + StringLookup.lookupText("") + (Integer.parseInt(savedTimes) + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows whenever the stored id differs from the argument, so an id other than the stored one
     * is never limited here. For the same id, a times count of 2 or more blocks whatever the date,
     * and below that only an entry dated today blocks. Example: stored 7, yesterday, 1 with
     * argument 7 returns true; 7, any date, 2 returns false. Empty, short or unparsable entries
     * allow.
     */
    public boolean isTimeCountOk(long count) {
        try {
            String timeCount = MmkvManager.getMmkv(storeName).decodeString(timeCountKey, "");

            if (StringUtils.isEmpty(timeCount)) {
                return true;
            }

            String[] parts = timeCount.split(StringLookup.lookupText(""));
            if (parts.length < 3) {
                return true;
            }

            String savedCount = parts[0];
            String savedDate = parts[1];
            String savedTimes = parts[2];

            if (!String.valueOf(count).equals(savedCount)) {
                return true;
            }

            int times = Integer.parseInt(savedTimes);

            if (times >= 2) {
                return false;
            }

            final String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""));
            return !currentDate.equals(savedDate);
        } catch (Exception e) {
        }
        return true;
    }

}
