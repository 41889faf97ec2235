package com.lanmelor;

import android.content.Context;
import android.provider.Settings;
import com.blankj.utilcode.util.EncryptUtils;

/** The device's id (Android id) and ids hashed from a number. */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String toHashedId(long value) {
        return EncryptUtils.encryptMD5ToString(String.valueOf(value));
    }
}
