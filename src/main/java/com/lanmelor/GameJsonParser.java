/*
 * Converts org.json objects from server responses into the app's data holders: configuration,
 * flags, games, game lists, recommendations, sections, tags and game details. Every parser returns
 * null only for a null input and otherwise fills each field with an opt* call, so missing or
 * mistyped keys fall back to 0, false or an empty string instead of throwing. Integer flags become
 * booleans through a greater-than-zero test. Nested arrays reuse parseGameInfo and parseTagInfo;
 * the list parsers other than parseRecommendList drop entries that are not JSON objects.
 */
package com.lanmelor;

import android.text.TextUtils;

import com.daltatix.yhyyb.bean.GameV2Bean;
import com.daltatix.yhyyb.utils.GsonExcludeNullFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏相关 JSON 数据解析工具类
 */
public class GameJsonParser {

    /**
     * 解析配置信息
     *
     * @param data JSON数据
     * @return ConfigInfo对象，解析失败返回null
     */
    public static ConfigInfo parseConfig(JSONObject data) {
        if (data == null) {
            return null;
        }

        ConfigInfo info = new ConfigInfo();
        // optInt with fallback 0 followed by > 0 maps 1 or any positive value to true and 0,
        // negatives or a missing key to false.
        info.enabled = data.optInt(StringLookup.lookupText(""), 0) > 0;
        info.visible = data.optInt(StringLookup.lookupText(""), 0) > 0;

        info.autoShow = data.optInt(StringLookup.lookupText(""), 0) > 0;
        // items is always a non-null list, possibly empty, unlike the tag and game lists elsewhere
        // that are left unassigned when their array is absent.
        info.items = new ArrayList<>();
        JSONArray array = data.optJSONArray(StringLookup.lookupText(""));
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for a non-object entry, which parseConfigItem returns
                // as null and the check drops.
                ConfigItem item = parseConfigItem(array.optJSONObject(i));
                if (item != null) {
                    info.items.add(item);
                }
            }
        }

        return info;
    }

    /**
     * 解析配置项信息
     *
     * @param data JSON数据
     * @return ConfigItem对象，解析失败返回null
     */
    public static ConfigItem parseConfigItem(JSONObject data) {
        if (data == null) {
            return null;
        }

        ConfigItem item = new ConfigItem();
        // Strings fall back to empty and numbers to 0, so a missing key never leaves a text field
        // null.
        item.name = data.optString(StringLookup.lookupText(""), "");
        item.type = data.optInt(StringLookup.lookupText(""), 0);
        item.iconUrl = data.optString(StringLookup.lookupText(""), "");
        item.linkUrl = data.optString(StringLookup.lookupText(""), "");

        item.enabled = data.optInt(StringLookup.lookupText(""), 0) > 0;
        item.needLogin = data.optInt(StringLookup.lookupText(""), 0) > 0;

        return item;
    }

    /**
     * 解析标志信息
     *
     * @param data JSON数据
     * @return FlagInfo对象，解析失败返回null
     */
    public static FlagInfo parseFlagInfo(JSONObject data) {
        if (data == null) {
            return null;
        }

        FlagInfo info = new FlagInfo();
        // Only this one flag is read; every other key in data is ignored.
        info.enabled = data.optInt(StringLookup.lookupText(""), 0) > 0;
        return info;
    }

    /**
     * 解析游戏信息
     *
     * @param data JSON数据
     * @return GameInfo2对象，解析失败返回null
     */
    public static GameInfo2 parseGameInfo(JSONObject data) {
        if (data == null) {
            return null;
        }

        GameInfo2 info = new GameInfo2();
        // Each field is read independently, so a missing key affects only its own field; gameId is
        // read as a long and the other numbers as ints.
        info.gameKey = data.optString(StringLookup.lookupText(""), "");
        info.gameType = data.optInt(StringLookup.lookupText(""), 0);
        info.iconUrl = data.optString(StringLookup.lookupText(""), "");
        info.packageName = data.optString(StringLookup.lookupText(""), "");
        info.downloadUrl = data.optString(StringLookup.lookupText(""), "");
        info.gameId = data.optLong(StringLookup.lookupText(""), 0);
        info.status = data.optInt(StringLookup.lookupText(""), 0);
        info.sort = data.optInt(StringLookup.lookupText(""), 0);
        info.columnName = data.optString(StringLookup.lookupText(""), "");
        info.subTitle = data.optString(StringLookup.lookupText(""), "");
        info.reportName = data.optString(StringLookup.lookupText(""), "");
        info.description = data.optString(StringLookup.lookupText(""), "");
        info.level = data.optInt(StringLookup.lookupText(""), 0);
        info.version = data.optString(StringLookup.lookupText(""), "");
        info.size = data.optString(StringLookup.lookupText(""), "");
        info.tagText = data.optString(StringLookup.lookupText(""), "");
        info.gameName = data.optString(StringLookup.lookupText(""), "");
        info.score = data.optInt(StringLookup.lookupText(""), 0);
        info.label = data.optString(StringLookup.lookupText(""), "");
        info.amount = data.optString(StringLookup.lookupText(""), "");
        info.videoUrl = data.optString(StringLookup.lookupText(""), "");
        info.comment = data.optString(StringLookup.lookupText(""), "");
        info.coverUrl = data.optString(StringLookup.lookupText(""), "");
        info.extra = data.optString(StringLookup.lookupText(""), "");
        info.videoCoverUrl = data.optString(StringLookup.lookupText(""), "");
        info.personText = data.optString(StringLookup.lookupText(""), "");
        info.embedGameId = data.optString(StringLookup.lookupText(""), "");
        info.embedMode = data.optInt(StringLookup.lookupText(""), 0);

        // tags is created only when the array has entries; for an absent or empty array it keeps
        // the GameInfo2 default.
        JSONArray array = data.optJSONArray(StringLookup.lookupText(""));
        if (array != null && array.length() > 0) {
            info.tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TagInfo item = parseTagInfo(array.optJSONObject(i));
                if (item != null) {
                    info.tags.add(item);
                }
            }
        }

        // Null or empty strings are dropped, so every stored avatar URL is non-empty; if all are
        // blank the list exists but is empty.
        array = data.optJSONArray(StringLookup.lookupText(""));
        if (array != null && array.length() > 0) {
            info.headImages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String item = array.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    info.headImages.add(item);
                }
            }
        }

        return info;
    }

    /**
     * 解析游戏列表数据
     *
     * @param data JSON数据
     * @return GameListData对象，解析失败返回null
     */
    public static GameListData parseGameList(JSONObject data) {
        if (data == null) {
            return null;
        }

        GameListData info = new GameListData();
        // Paging numbers fall back to 0 and the timestamp is read as a long.
        info.page = data.optInt(StringLookup.lookupText(""), 0);
        info.pageSize = data.optInt(StringLookup.lookupText(""), 0);
        info.total = data.optInt(StringLookup.lookupText(""), 0);
        info.timestamp = data.optLong(StringLookup.lookupText(""), 0);

        // games is assigned only when the array has entries and holds the parsed GameInfo2 objects
        // in server order.
        JSONArray array = data.optJSONArray(StringLookup.lookupText(""));
        if (array != null && array.length() > 0) {
            info.games = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                GameInfo2 item = parseGameInfo(array.optJSONObject(i));
                if (item != null) {
                    info.games.add(item);
                }
            }
        }

        array = data.optJSONArray(StringLookup.lookupText(""));
        if (array != null && array.length() > 0) {
            // One Gson instance with GsonExcludeNullFactory registered is built per call and
            // reused for every product entry.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // productItems is not assigned here, so GameListData must provide the list;
                    // each entry is turned back into JSON text and mapped onto GameV2Bean by Gson.
                    info.productItems.add(gson.fromJson(item.toString(), GameV2Bean.class));
                }
            }
        }

        return info;
    }

    /**
     * 解析推荐列表数据，最多取 4 个游戏
     *
     * @param data JSON数据
     * @return RecommendList对象，解析失败返回null
     */
    public static RecommendList parseRecommendList(JSONObject data) {
        if (data == null) {
            return null;
        }

        RecommendList recommendList = new RecommendList();

        // Always a non-null list, so recommendList.games is never null even when the array is
        // absent.
        List<GameInfo2> gameList = new ArrayList<>();
        JSONArray oldGameArray = data.optJSONArray(StringLookup.lookupText(""));
        if (oldGameArray != null && oldGameArray.length() > 0) {
            for (int i = 0; i < oldGameArray.length(); i++) {
                JSONObject item = oldGameArray.optJSONObject(i);

                // showType 1 entries are kept only when their package is installed, checked
                // through PackageUtils with the application context; any other value is kept
                // unconditionally.
                int showType = item.optInt(StringLookup.lookupText(""), 0);
                if (showType == 1) {
                    // 仅在对应应用已安装时加入
                    String packageName = item.optString(StringLookup.lookupText(""), "");
                    boolean isInstalled = PackageUtils.isAppInstalled(AppContext.getContext(), packageName);

                    if (isInstalled) {
                        gameList.add(GameJsonParser.parseGameInfo(item));
                    }
                } else {
                    gameList.add(GameJsonParser.parseGameInfo(item));
                }

                // The cap counts accepted games, not scanned entries: for entries [type 1 not
                // installed, type 0, type 0, type 1 installed, type 0, type 0] the list gets
                // entries 2 to 5 and the loop stops.
                if (gameList.size() >= 4) {
                    break;
                }
            }
        }
        recommendList.games = gameList;
        // Read as a JSON boolean, unlike the integer flags parsed elsewhere; a missing key gives
        // false.
        recommendList.showRedBag = data.optBoolean(StringLookup.lookupText(""), false);

        return recommendList;
    }

    /**
     * 解析栏目信息
     *
     * @param data JSON数据
     * @return SectionInfo对象，解析失败返回null
     */
    public static SectionInfo parseSectionInfo(JSONObject data) {
        if (data == null) {
            return null;
        }

        SectionInfo info = new SectionInfo();
        // Three integer flags become booleans through the same > 0 test used in parseConfig.
        info.showTitle = data.optInt(StringLookup.lookupText(""), 0) > 0;
        info.showMore = data.optInt(StringLookup.lookupText(""), 0) > 0;
        info.showTags = data.optInt(StringLookup.lookupText(""), 0) > 0;
        info.title = data.optString(StringLookup.lookupText(""), "");

        // Same tag parsing as parseGameInfo: the list is created only for a non-empty array, and
        // non-object entries are dropped.
        JSONArray array = data.optJSONArray(StringLookup.lookupText(""));
        if (array != null && array.length() > 0) {
            info.tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TagInfo item = parseTagInfo(array.optJSONObject(i));
                if (item != null) {
                    info.tags.add(item);
                }
            }
        }

        return info;
    }

    /**
     * 解析标签信息
     *
     * @param data JSON数据
     * @return TagInfo对象，解析失败返回null
     */
    public static TagInfo parseTagInfo(JSONObject data) {
        if (data == null) {
            return null;
        }

        TagInfo info = new TagInfo();
        // Every field has a fallback, so this returns null only for null input; gameId is a long
        // and color is kept as raw text.
        info.id = data.optInt(StringLookup.lookupText(""), 0);
        info.type = data.optInt(StringLookup.lookupText(""), 0);
        info.gameId = data.optLong(StringLookup.lookupText(""), 0);
        info.name = data.optString(StringLookup.lookupText(""), "");
        info.iconType = data.optInt(StringLookup.lookupText(""), 0);
        info.iconUrl = data.optString(StringLookup.lookupText(""), "");
        info.colorType = data.optInt(StringLookup.lookupText(""), 0);
        info.color = data.optString(StringLookup.lookupText(""), "");
        info.sort = data.optInt(StringLookup.lookupText(""), 0);
        info.linkUrl = data.optString(StringLookup.lookupText(""), "");
        return info;
    }

    /**
     * 解析游戏详情信息
     *
     * @param data JSON数据
     * @return GameDetail对象，解析失败返回null
     */
    public static GameDetail parseGameDetail(JSONObject data){
        if (data == null) {
            return null;
        }
        GameDetail info = new GameDetail();
        info.appId = data.optString(StringLookup.lookupText(""), "");
        info.name = data.optString(StringLookup.lookupText(""), "");
        // Here size is a long and score a double, whereas parseGameInfo reads size as a string and
        // score as an int.
        info.size = data.optLong(StringLookup.lookupText(""), 0);
        info.iconUrl = data.optString(StringLookup.lookupText(""), "");
        info.packageName = data.optString(StringLookup.lookupText(""), "");
        info.downloadUrl = data.optString(StringLookup.lookupText(""), "");
        info.version = data.optString(StringLookup.lookupText(""), "");
        info.updateTime = data.optLong(StringLookup.lookupText(""), 0);
        info.description = data.optString(StringLookup.lookupText(""), "");
        info.category = data.optString(StringLookup.lookupText(""), "");
        // installed and collected are integer flags, while embedded, showAd and newUser below are
        // JSON booleans.
        info.installed = data.optInt(StringLookup.lookupText(""), 0) > 0;
        info.collected = data.optInt(StringLookup.lookupText(""), 0) > 0;
        info.developer = data.optString(StringLookup.lookupText(""), "");
        info.score = data.optDouble(StringLookup.lookupText(""), 0);
        info.playCount = data.optString(StringLookup.lookupText(""), "");
        info.screenshotUrl = data.optString(StringLookup.lookupText(""), "");
        info.videoUrl = data.optString(StringLookup.lookupText(""), "");
        info.type = data.optInt(StringLookup.lookupText(""), 0);
        info.tagText = data.optString(StringLookup.lookupText(""), "");

        // isNull is true for a missing key or an explicit JSON null; Android's optString turns an
        // explicit null into the text "null", and this guard keeps the field empty instead. The
        // same guard repeats for orientation, engine and extraUrl.
        if (data.isNull(StringLookup.lookupText(""))){
            info.gameUrl = "";
        }else {
            info.gameUrl = data.optString(StringLookup.lookupText(""), "");
        }

        if (data.isNull(StringLookup.lookupText(""))){
            info.orientation = "";
        }else {
            info.orientation = data.optString(StringLookup.lookupText(""), "");
        }

        if (data.isNull(StringLookup.lookupText(""))){
            info.engine = "";
        }else {
            info.engine = data.optString(StringLookup.lookupText(""), "");
        }

        if (data.isNull(StringLookup.lookupText(""))){
            info.extraUrl = "";
        }else {
            info.extraUrl = data.optString(StringLookup.lookupText(""), "");
        }
        // shareUrl and shareTitle are read without that guard, so an explicit JSON null arrives as
        // the text "null".
        info.shareUrl = data.optString(StringLookup.lookupText(""), "");
        info.shareTitle = data.optString(StringLookup.lookupText(""), "");
        // config stays a raw JSONObject and is null when the key is missing or is not an object.
        info.config = data.optJSONObject(StringLookup.lookupText(""));
        info.embedded = data.optBoolean(StringLookup.lookupText(""), false);
        info.rate = data.optDouble(StringLookup.lookupText(""), 0);
        info.showAd = data.optBoolean(StringLookup.lookupText(""), false);
        info.newUser = data.optBoolean(StringLookup.lookupText(""), false);

        JSONObject vipObj = data.optJSONObject(StringLookup.lookupText(""));
        // A VipInfo is always attached; without a nested object it keeps whatever defaults VipInfo
        // sets, so callers need no null check on vipInfo.
        VipInfo vipInfo = new VipInfo();
        if (vipObj != null){
            vipInfo.setVip(vipObj.optBoolean(StringLookup.lookupText(""),false));
            vipInfo.setLeftTime(vipObj.optLong(StringLookup.lookupText(""),0));
            vipInfo.setRemainFreeAdTime(vipObj.optLong(StringLookup.lookupText(""),0));
            vipInfo.setVipType(vipObj.optInt(StringLookup.lookupText(""),0));
        }
        info.vipInfo = vipInfo;

        // speed is the only numeric field here whose fallback is 1 instead of 0.
        info.speed = data.optDouble(StringLookup.lookupText(""),1);
        info.landscape = data.optBoolean(StringLookup.lookupText(""),false);
        return info;
    }
}
