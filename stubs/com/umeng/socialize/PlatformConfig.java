// Stand-in for Umeng share (com.umeng.socialize, not served): keeps the platform keys it is given.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;
    public static String weixinSecret;
    public static String qqId;
    public static String qqKey;
    public static String fileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setFileProvider(String authority) {
        fileProvider = authority;
    }
}
