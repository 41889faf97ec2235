package com.daltatix.yhyyb;

/** Stands in for the Android build's generated BuildConfig of this module: only the member the code reads. */
public final class BuildConfig {
    /** This app is not an app-store audit build. */
    public static boolean isAppStoreAuditModeValue() {
        return false;
    }
}
