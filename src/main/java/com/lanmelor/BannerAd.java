package com.lanmelor;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the private ad SDK's store of the values the app hands it (the user's token). */
public final class BannerAd {
    private static final Map<String, String> VALUES = new HashMap<>();

    private BannerAd() {
    }

    public static void saveValue(String key, String value) {
        VALUES.put(key, value);
    }
}
