/*
 * Collects shared integer codes and strings produced by StringLookup, including endpoint strings
 * built from a mode-dependent prefix. Every String field is filled once during class
 * initialization, in textual order. The URL_ and PATH_ fields append two looked-up parts to
 * getUrlPrefix(), and the HOST_ fields append one to getHostPrefix(). Because
 * AppContext.isAlternateMode() is read during that initialization, these fields keep whichever
 * mode was active when the class was first initialized, while the three prefix getters read the
 * mode on every call.
 */
package com.lanmelor;

public class AppConfig {
    /**
     * These int fields are compile-time constants, so the compiler copies their values into
     * calling classes; changing one requires recompiling those callers.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_NINETY = 90;
    public static final int CODE_NINETY_ONE = 91;
    public static final int CODE_NINETY_NINE = 99;
    /**
     * The _ALT codes hold the same values as CODE_ONE, CODE_NINETY_ONE and CODE_NINETY_NINE, so
     * one switch cannot use a code and its _ALT twin as separate case labels.
     */
    public static final int CODE_ONE_ALT = 1;
    public static final int CODE_NINETY_ONE_ALT = 91;
    public static final int CODE_NINETY_NINE_ALT = 99;

    /**
     * MODE_ and LEVEL_ reuse the values 0 to 2, as do CODE_ZERO to CODE_TWO, so nothing at run
     * time tells which set a value came from; callers must know.
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    /**
     * Unlike the ints, these strings come from method calls and are not compile-time constants, so
     * callers read them from this class at run time; if any lookup throws here, initialization
     * fails with ExceptionInInitializerError.
     */
    public static final String PREFIX_PRIMARY = StringLookup.lookupText("");
    public static final String PREFIX_SECONDARY = StringLookup.lookupText("");
    /**
     * These two must stay declared above every URL_ and PATH_ field: getUrlPrefix returns them,
     * and a field initialized before them would get a null prefix, so its string would begin with
     * the text null.
     */
    public static final String PREFIX_ALT_PRIMARY = StringLookup.lookupText("");
    public static final String PREFIX_ALT_SECONDARY = StringLookup.lookupText("");

    public static final String TEXT_R = StringLookup.lookupText("");
    public static final String TEXT_S = StringLookup.lookupText("");
    public static final String TEXT_T = StringLookup.lookupText("");
    public static final String TEXT_U = StringLookup.lookupText("");
    public static final String TEXT_Y = StringLookup.lookupText("");
    public static final String TEXT_Z = StringLookup.lookupText("");
    public static final String TEXT_A0 = StringLookup.lookupText("");
    public static final String TEXT_B0 = StringLookup.lookupText("");
    public static final String TEXT_C0 = StringLookup.lookupText("");
    public static final String TEXT_H0 = StringLookup.lookupText("");
    public static final String TEXT_I0 = StringLookup.lookupText("");
    public static final String TEXT_J0 = StringLookup.lookupText("");
    public static final String TEXT_K0 = StringLookup.lookupText("");
    public static final String TEXT_L0 = StringLookup.lookupText("");
    public static final String TEXT_M0 = StringLookup.lookupText("");

    public static final String TEXT_N0 = StringLookup.lookupText("");
    public static final String TEXT_O0 = StringLookup.lookupText("");
    public static final String TEXT_P0 = StringLookup.lookupText("");
    public static final String TEXT_Q0 = StringLookup.lookupText("");
    public static final String TEXT_R0 = StringLookup.lookupText("");
    public static final String TEXT_S0 = StringLookup.lookupText("");
    public static final String TEXT_T0 = StringLookup.lookupText("");
    public static final String TEXT_U0 = StringLookup.lookupText("");
    public static final String TEXT_V0 = StringLookup.lookupText("");
    public static final String TEXT_W0 = StringLookup.lookupText("");
    public static final String TEXT_X0 = StringLookup.lookupText("");
    public static final String TEXT_Y0 = StringLookup.lookupText("");
    public static final String TEXT_Z0 = StringLookup.lookupText("");
    public static final String TEXT_A0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_B0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_C0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_D0 = StringLookup.lookupText("");
    public static final String TEXT_E0 = StringLookup.lookupText("");
    public static final String TEXT_F0 = StringLookup.lookupText("");
    public static final String TEXT_G0 = StringLookup.lookupText("");
    public static final String TEXT_H0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_I0_UPPER = StringLookup.lookupText("");

    public static final String TEXT_J0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_K0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_L0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_M0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_N0_UPPER = StringLookup.lookupText("");
    public static final String TEXT_O0_UPPER = StringLookup.lookupText("");

    /**
     * Each URL field calls getUrlPrefix() once, here; for example, if alternate mode is on when
     * AppConfig is first initialized, URL_V starts with PREFIX_ALT_SECONDARY and keeps it even
     * after the mode is switched off.
     */
    public static final String URL_V = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_W = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_X = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_Y = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_Z = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_A = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_B = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_C = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_D = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_E = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_F = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_G = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_H = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_I = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_J = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String URL_K = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    /**
     * getHostPrefix reads no field, so the HOST_ fields have no ordering constraint, though they
     * still capture the mode at class initialization.
     */
    public static final String HOST_L = getHostPrefix()
            + StringLookup.lookupText("");

    public static final String HOST_M = getHostPrefix()
            + StringLookup.lookupText("");

    public static final String HOST_N = getHostPrefix()
            + StringLookup.lookupText("");

    public static final String PATH_O = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String PATH_P = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String PATH_Q = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String PATH_R = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String PATH_S = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String PATH_T = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String PATH_U = getUrlPrefix() + StringLookup.lookupText("")
            + StringLookup.lookupText("");

    public static final String HOST_V = getHostPrefix()
            + StringLookup.lookupText("");

    public static final String HOST_W = getHostPrefix()
            + StringLookup.lookupText("");

    public static final String HOST_X = getHostPrefix()
            + StringLookup.lookupText("");

    // 根据模式返回对应的前缀
    public static String getHostPrefix() {
        // A fresh lookup runs on each call, so the result follows the current mode rather than the
        // one seen at class initialization.
        if (AppContext.isAlternateMode()) {
            return StringLookup.lookupText("");
        } else {
            return StringLookup.lookupText("");
        }
    }

    // 根据模式返回对应的前缀
    public static String getUrlPrefix() {
        // Returns already initialized fields instead of looking up again; during class
        // initialization, a caller declared above those fields would receive null.
        if (AppContext.isAlternateMode()) {
            return PREFIX_ALT_SECONDARY;
        } else {
            return PREFIX_ALT_PRIMARY;
        }
    }

    // 根据模式返回对应的前缀
    public static String getPathPrefix() {
        // Like getHostPrefix, this performs a lookup on every call instead of reading a field, so
        // any value built from it reflects the mode at call time.
        if (AppContext.isAlternateMode()) {
            return StringLookup.lookupText("");
        } else {
            return StringLookup.lookupText("");
        }
    }
}
