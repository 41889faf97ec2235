/*
 * One eagerly created instance forwards each isForeground call to AppUtils.isAppForeground. It
 * keeps no state, so every call asks afresh.
 */
package com.lanmelor;

import com.blankj.utilcode.util.AppUtils;

/** Whether the app is in the foreground. */
public final class ForegroundChecker {
    private static final ForegroundChecker INSTANCE = new ForegroundChecker();

    public static ForegroundChecker getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return AppUtils.isAppForeground();
    }
}
