/*
 * Holds setting-key constants, each resolved through StringLookup once when the class initializes,
 * and a check that compares a setting's configured value with an expected one. The check reads
 * AdStateManager's extra JSON first and falls back to its config JSON when the key is absent or
 * empty there.
 */
package com.lanmelor;

import com.blankj.utilcode.util.StringUtils;

public class SettingsKeys {

    /**
     * These are static finals, so each key is computed once at class load and stays fixed
     * afterwards.
     */
    public static final String SETTING_KEY_A = StringLookup.lookupText("");
    public static final String SETTING_KEY_B = StringLookup.lookupText("");

    public static final String SETTING_KEY_C = StringLookup.lookupText("");
    public static final String SETTING_KEY_D = StringLookup.lookupText("");
    public static final String SETTING_KEY_E = StringLookup.lookupText("");
    public static final String SETTING_KEY_F = StringLookup.lookupText("");
    public static final String SETTING_KEY_G = StringLookup.lookupText("");

    public static final String SETTING_KEY_H = StringLookup.lookupText("");
    public static final String SETTING_KEY_I = StringLookup.lookupText("");

    public static final String SETTING_KEY_J = StringLookup.lookupText("");
    public static final String SETTING_KEY_K = StringLookup.lookupText("");

    public static final String SETTING_KEY_L = StringLookup.lookupText("");
    public static final String SETTING_KEY_M = StringLookup.lookupText("");

    public static final String SETTING_KEY_N = StringLookup.lookupText("");
    public static final String SETTING_KEY_O = StringLookup.lookupText("");
    public static final String SETTING_KEY_P = StringLookup.lookupText("");
    public static final String SETTING_KEY_Q = StringLookup.lookupText("");
    public static final String SETTING_KEY_R = StringLookup.lookupText("");
    public static final String SETTING_KEY_S = StringLookup.lookupText("");
    public static final String SETTING_KEY_T = StringLookup.lookupText("");
    public static final String SETTING_KEY_U = StringLookup.lookupText("");
    public static final String SETTING_KEY_V = StringLookup.lookupText("");

    /**
     * Returns true only when the resolved value is non-empty and equal to val, so an empty val
     * never matches. For example, if extra has k as "" and config has k as "1", v becomes "1", and
     * val "1" gives true. A non-empty extra value hides the config value even when they differ.
     */
    public static boolean matchesSetting(String k, String val) {
        String v = AdStateManager.getInstance().getExtraJson().optString(k);
        // org.json optString returns "" for a missing key, so the fallback covers both an absent
        // key and an empty value.
        if (StringUtils.isEmpty(v)) {
            v = AdStateManager.getInstance().getConfigJson().optString(k);
        }

        // v: config val
        // val: the value you want against with the config setting val.
        return (!StringUtils.isEmpty(v) && v.equals(val));
    }

}
