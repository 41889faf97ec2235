/*
 * Holds only public mutable fields with no logic, so whatever fills it decides what is set. Fields
 * left unset keep Java's defaults of null, 0 and false. User and game fields share this one class.
 */
package com.lanmelor;

import org.json.JSONObject;

/**
 * The signed-in user's details and a game's details, as the server sends them: a plain bean.
 */
public class GameDetail {
    // The user
    public String token;
    /**
     * extraJson, like config below, keeps a raw JSONObject, so readers look its keys up themselves
     * and may get null.
     */
    public JSONObject extraJson;
    public double ratio;
    public double score;
    public String avatar;
    public String uid;
    public String wxOpenId;
    public String wxUnionId;
    public String nickName;
    public String loginType;
    public String inviteCode;
    public VipInfo vipInfo;
    public boolean vip;
    public boolean premium;
    public boolean member;
    public int groupIndex;
    public String weixinOpenId;
    public String aliUserId;

    // The game
    public String appId;
    public String name;
    public long size;
    public String iconUrl;
    public String packageName;
    public String downloadUrl;
    public String version;
    public long updateTime;
    public String description;
    public String category;
    public boolean installed;
    public boolean collected;
    public String developer;
    public String playCount;
    public String screenshotUrl;
    public String videoUrl;
    public int type;
    public String tagText;
    public String gameUrl;
    public String orientation;
    public String engine;
    public String extraUrl;
    public String shareUrl;
    public String shareTitle;
    public JSONObject config;
    public boolean embedded;
    public double rate;
    public boolean showAd;
    public boolean newUser;
    public double speed;
    public boolean landscape;
}
