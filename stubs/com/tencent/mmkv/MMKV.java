// Stand-in for MMKV (com.tencent:mmkv), whose artifact holds only a native library that no JVM
// here loads. It keeps the members the app calls and hands on to Android's SharedPreferences.
// As MMKV does, a value read as another type than it was written gives the default, not an error.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context context;
    private static String rootDir;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    // Looked up on each use, in the context MMKV was last initialized with.
    private SharedPreferences prefs() {
        return context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The path is only reported back; values go to SharedPreferences, not to files under this
        // directory as in MMKV.
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    /**
     * mode is ignored, so multi-process mode gives the same single-process SharedPreferences file,
     * unlike MMKV, which supports multi-process access.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(id);
    }

    private <T> T read(String key, Class<T> type, T defaultValue) {
        Object value = prefs().getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return prefs().edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, double value) {
        return prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return read(key, Boolean.class, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return read(key, Integer.class, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return read(key, Long.class, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        Long bits = read(key, Long.class, null);
        return bits != null ? Double.longBitsToDouble(bits) : defaultValue;
    }

    public String decodeString(String key) {
        return read(key, String.class, null);
    }

    public String decodeString(String key, String defaultValue) {
        return read(key, String.class, defaultValue);
    }

    public boolean containsKey(String key) {
        return prefs().contains(key);
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }

    public String getString(String key, String defaultValue) {
        return read(key, String.class, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return read(key, Integer.class, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return read(key, Boolean.class, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return read(key, Long.class, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return read(key, Float.class, defaultValue);
    }

    public MMKV putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
        return this;
    }

    public MMKV putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
        return this;
    }

    public MMKV putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).commit();
        return this;
    }

    public MMKV putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
        return this;
    }

    public MMKV remove(String key) {
        prefs().edit().remove(key).commit();
        return this;
    }

    public long count() {
        return prefs().getAll().size();
    }

    public MMKV clear() {
        prefs().edit().clear().commit();
        return this;
    }
}
