/*
 * Holds compile-time constants: a block of text constants, three of which StringDecoder passes to
 * TextResolver as a second argument, and a set of build metadata values. Because every field is a
 * static final primitive or String set to a literal, Java inlines these values into each class
 * that reads them. Changing one therefore only takes effect once those callers are recompiled too.
 */
package com.lanmelor;

/**
 * Application build-time configuration constants.
 */
public final class BuildInfo {

    // =========================================================================
    // Text constants
    // =========================================================================

    public static final String configTextLowerB = "";
    public static final String configTextLowerH = "";
    public static final String configTextLowerI = "";
    public static final String configTextLowerJ = "";
    public static final String configTextLowerK = "";
    public static final String configTextLowerL = "";
    public static final String configTextLowerM = "";
    public static final String configTextLowerN = "";
    public static final String configTextLowerO = "";
    public static final String configTextLowerP = "";
    public static final String configTextLowerQ = "";
    public static final String configTextLowerR = "";
    public static final String configTextLowerS = "";
    public static final String configTextLowerT = "";
    public static final String configTextLowerU = "";
    public static final String configTextLowerV = "";
    public static final String configTextLowerW = "";
    public static final String configTextLowerX = "";
    public static final String configTextLowerY = "";
    public static final String configTextLowerZ = "";
    public static final String configTextUpperA = "";
    public static final String configTextUpperB = "";
    /**
     * StringDecoder.lookupText passes this to TextResolver.resolveText for every lookup. That
     * covers all SQL text, column names and table names used by CacheEntryDao, so changing it
     * changes every statement that DAO runs.
     */
    public static final String configTextUpperC = "";
    /**
     * Passed by StringDecoder.lookupAltText as the second argument of TextResolver.resolveAltText.
     */
    public static final String configTextUpperD = "";
    /**
     * Passed by StringDecoder.hasText as the second argument of TextResolver.hasText.
     */
    public static final String configTextUpperE = "";
    public static final String configTextUpperF = "";
    public static final String configTextUpperG = "";
    public static final String configTextUpperH = "";
    public static final String configTextUpperI = "";
    public static final String configTextUpperJ = "";
    public static final String configTextUpperK = "";
    public static final String configTextUpperL = "";
    public static final String configTextUpperM = "";
    public static final String configTextUpperN = "";
    public static final String configTextUpperO = "";
    public static final String configTextUpperP = "";
    public static final String configTextUpperQ = "";
    public static final String configTextUpperR = "";
    public static final String configTextUpperS = "";
    public static final String configTextUpperT = "";
    public static final String configTextUpperU = "";
    public static final String configTextUpperV = "";
    public static final String configTextUpperW = "";
    public static final String configTextUpperX = "";
    public static final String configTextUpperY = "";
    public static final String configTextUpperZ = "";
    public static final String configTextZeroA = "";
    public static final String configTextZeroB = "";
    public static final String configTextZeroC = "";
    public static final String configTextZeroD = "";
    public static final String configTextZeroE = "";

    // =========================================================================
    // Application build metadata
    // =========================================================================

    public static final boolean isDebug = false;
    /**
     * Fixed together with isDebug = false. Nothing here ties the two, so switching to a debug
     * build means editing both.
     */
    public static final String buildType = "release";
    public static final String flavorName = "lexiangjihe";
    /**
     * An integer kept apart from versionName; neither is derived from the other. A version bump
     * must change both, for example 2041 to 2042 alongside "2.4.1" to "2.4.2".
     */
    public static final int versionCode = 2041;
    public static final String versionName = "2.4.1";
    /**
     * Kept as a String rather than an int, so the value is passed on exactly as written, with no
     * numeric parsing or overflow.
     */
    public static final String channelId = "10001";
}
