/*
 * Adds to AppConfig one static final string for each web page. Each string is set once, from a
 * StringLookup.lookupText call, when the class is initialised. Later reads return the stored value
 * and do not call lookupText again.
 */
package com.lanmelor;

/** {@link AppConfig}, the app's URL and host constants, under the name some callers use. */
public class BuildConstants extends AppConfig {
    // The web pages' addresses, hidden texts like the rest.
    public static final String ACCOUNT_PAGE_URL = StringLookup.lookupText("");
    /**
     * These fields are static final but not compile-time constants, so callers read them at run
     * time. The first read of any one of them initialises the class and runs every lookupText call
     * in this class, in the order they are declared.
     */
    public static final String ACTIVITY_PAGE_URL = StringLookup.lookupText("");
    public static final String DETAIL_PAGE_URL = StringLookup.lookupText("");
    public static final String EVENT_PAGE_URL = StringLookup.lookupText("");
    public static final String GAME_PAGE_URL = StringLookup.lookupText("");
    public static final String HELP_PAGE_URL = StringLookup.lookupText("");
    public static final String INVITE_PAGE_URL = StringLookup.lookupText("");
    public static final String LONG_PARAM_PAGE_URL = StringLookup.lookupText("");
    public static final String LONG_STRING_PAGE_URL = StringLookup.lookupText("");
    public static final String MINE_PAGE_URL = StringLookup.lookupText("");
    public static final String ORDER_PAGE_URL = StringLookup.lookupText("");
    public static final String PARAMS_PAGE_URL = StringLookup.lookupText("");
    public static final String PAYLOAD_PAGE_URL = StringLookup.lookupText("");
    public static final String RANK_PAGE_URL = StringLookup.lookupText("");
    public static final String RECORD_PAGE_URL = StringLookup.lookupText("");
    public static final String REWARD_PAGE_URL = StringLookup.lookupText("");
    public static final String SETTINGS_PAGE_URL = StringLookup.lookupText("");
    public static final String SHARE_PAGE_URL = StringLookup.lookupText("");
    public static final String SIGN_IN_PAGE_URL = StringLookup.lookupText("");
    public static final String TASK_LIST_PAGE_URL = StringLookup.lookupText("");
    public static final String TASK_PAGE_URL = StringLookup.lookupText("");
    public static final String TWO_ARGS_PAGE_URL = StringLookup.lookupText("");
    public static final String WALLET_PAGE_URL = StringLookup.lookupText("");
    /**
     * If any lookupText call throws during initialisation, the class fails with
     * ExceptionInInitializerError. After that, every use of the class throws NoClassDefFoundError.
     */
    public static final String WITHDRAW_PAGE_URL = StringLookup.lookupText("");
}
