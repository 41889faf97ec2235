/*
 * Reads and writes small values (flags, counters, longs, floats, strings and formatted dates) in
 * MMKV stores obtained from MmkvHelper, naming most entries through StringLookup.lookupText. Each
 * method reopens its store. Keyless methods use the store for the application alone, while methods
 * taking key pass it to openMmkv or openMmkvWithPrefix to pick a store, and a few use key as the
 * entry name instead. Most use GameBusinessSdk.application, and some use
 * GameBusinessGameProcessSdk.application or a passed Application. The object holds no state, so
 * values persist only through the stores, and increments read and then write in separate steps.
 */
package com.lanmelor

import android.app.Application

import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * A stateless singleton: every call reopens its store through MmkvHelper, so a value written by
 * one method reaches a later one only through MMKV.
 */
object GameSettingsStore {
    /**
     * MMKV's getString can return null, so the elvis turns a null result into an empty string and
     * callers never receive null.
     */
    fun getStringInGroup(key: String): String = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getString(StringLookup.lookupText(""), "") ?: ""

    fun setBooleanInGroup(value: Boolean, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putBoolean(StringLookup.lookupText(""), value) }

    fun readLongOnce() { MmkvHelper.openMmkv(GameBusinessSdk.application).getLong(StringLookup.lookupText(""), 0) }

    /**
     * The store comes from openMmkvWithPrefix for key rather than openMmkv, so a read of this
     * value must also go through openMmkvWithPrefix with the same key, as
     * getBooleanTrueInKeyedStore does.
     */
    fun setBooleanInProcessGroup(value: Boolean, key: String) { MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).putBoolean(StringLookup.lookupText(""), value) }

    fun getIntValue(): Int = MmkvHelper.openMmkv(GameBusinessSdk.application).getInt(StringLookup.lookupText(""), 0)

    fun setA2(value: Boolean) { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), value) }

    fun readLongOnceAlt() { MmkvHelper.openMmkv(GameBusinessSdk.application).getLong(StringLookup.lookupText(""), 0) }

    fun setB3(value: Boolean) { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), value) }

    // Keys below are built from a fixed prefix followed by the index.
    fun getLongForKey(key: String, index: Long): Long = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getLong(StringLookup.lookupText("") + index, 0)

    fun setBooleanFlagThird(value: Boolean) { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), value) }

    /**
     * Returns 0 when the indexed entry is absent; for example, index 3 reads, in the store opened
     * for key, the entry whose name is the lookup text followed by 3, the form incrementIntForKey
     * also builds.
     */
    fun getIntForKey(key: String, index: Long): Int = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getInt(StringLookup.lookupText("") + index, 0)

    fun setBooleanInGroupBy(value: Boolean, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putBoolean(StringLookup.lookupText(""), value) }

    fun getIntCounter(): Int = MmkvHelper.openMmkv(GameBusinessSdk.application).getInt(StringLookup.lookupText(""), 0)

    fun setBooleanInGroupSecond(value: Boolean, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putBoolean(StringLookup.lookupText(""), value) }

    /**
     * Reads from the store opened for GameBusinessGameProcessSdk.application instead of
     * GameBusinessSdk.application; incrementIntInProcess writes through that same application.
     */
    fun getIntInProcessGroup(): Int = MmkvHelper.openMmkv(GameBusinessGameProcessSdk.application).getInt(StringLookup.lookupText(""), 0)

    fun setBooleanFlagFourth(value: Boolean) { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), value) }

    /**
     * A negative stored count restarts at 1 rather than moving toward zero: 4 becomes 5, -2
     * becomes 1, and a missing entry reads as 0 and becomes 1. At Int.MAX_VALUE the addition wraps
     * to Int.MIN_VALUE, and the next call then stores 1.
     */
    fun incrementCounter() { MmkvHelper.openMmkv(GameBusinessSdk.application).run { val count = getInt(StringLookup.lookupText(""), 0); putInt(StringLookup.lookupText(""), if (count >= 0) count + 1 else 1) } }

    fun setLongValue(value: Long) { MmkvHelper.openMmkv(GameBusinessSdk.application).putLong(StringLookup.lookupText(""), value) }

    fun getBooleanInGroup(key: String): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getBoolean(StringLookup.lookupText(""), false)

    /**
     * Returns true whenever the stored text differs from the current process name. An absent entry
     * reads as an empty string, which differs from any non-empty process name.
     */
    fun isStringChangedInProcess(key: String): Boolean { 
        val processName = GameBusinessSdk.getProcessName()
        // The store is the prefixed one for key, the same opener saveStringInKeyedStore writes the
        // process name through, so after that save a call from the same process compares equal.
        return MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).getString(StringLookup.lookupText(""), "") != processName
    }

    fun getBooleanValue(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), false)

    /**
     * Compares the stored text with the current time formatted by the lookup pattern. For example,
     * if the pattern yields one text per calendar day, the check turns true again once the day
     * rolls over after a save.
     */
    fun isDateChanged(): Boolean { 
        // TimeUtils.millis2String formats with a SimpleDateFormat built from the pattern, so the
        // text follows the device's default time zone and locale.
        val date = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))
        return MmkvHelper.openMmkv(GameBusinessSdk.application).getString(StringLookup.lookupText(""), "") != date
    }

    /**
     * Unlike most getters here, the caller's key is itself the entry name in the application
     * store, and a missing entry reads as true rather than false.
     */
    fun getBooleanOrTrue(key: String): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(key, true)

    fun isDateChangedAlt(): Boolean { 
        val date = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))
        return MmkvHelper.openMmkv(GameBusinessSdk.application).getString(StringLookup.lookupText(""), "") != date
    }

    fun isUpperBoundDialogShown(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), false)

    fun isDateChangedSecond(): Boolean { 
        val date = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))
        return MmkvHelper.openMmkv(GameBusinessSdk.application).getString(StringLookup.lookupText(""), "") != date
    }

    fun isLowerBoundDialogShown(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), false)

    fun isDateChangedThird(): Boolean { 
        val date = TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))
        return MmkvHelper.openMmkv(GameBusinessSdk.application).getString(StringLookup.lookupText(""), "") != date
    }

    fun getBooleanOff(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), false)

    fun setFloatInGroup(value: Float, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putFloat(StringLookup.lookupText(""), value) }

    fun isSidebarGuideShown(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), false)

    fun setIntValue(value: Int) { MmkvHelper.openMmkv(GameBusinessSdk.application).putInt(StringLookup.lookupText(""), value) }

    fun getBooleanQ(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), false)

    /**
     * Adds value to the indexed long and writes the sum back. With nothing stored, index 2 and
     * value 50 leave 50, and a second identical call leaves 100.
     */
    fun addLongToKey(key: String, value: Long, index: Long) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).run { val k = StringLookup.lookupText("") + index; putLong(k, getLong(k, 0) + value) } }

    /**
     * Reads from the store opened for the passed Application instead of
     * GameBusinessSdk.application; setTrueForApp writes through the same kind of store.
     */
    fun getBooleanInApp(application: Application): Boolean = MmkvHelper.openMmkv(application).getBoolean(StringLookup.lookupText(""), false)

    fun setIntInGroup(value: Int, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putInt(StringLookup.lookupText(""), value) }

    fun setIntInGroupAlt(value: Int, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putInt(StringLookup.lookupText(""), value) }

    fun setTrueInGroup(key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putBoolean(StringLookup.lookupText(""), true) }

    fun markDailyCashShown() { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), true) }

    /**
     * Stores the current time formatted with the lookup pattern, the same kind of text that the
     * isDateChanged methods compare against.
     */
    fun saveCurrentDate() { MmkvHelper.openMmkv(GameBusinessSdk.application).putString(StringLookup.lookupText(""), TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))) }

    fun markDailyCashRespNewShown() { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), true) }

    fun saveCurrentDateAlt() { MmkvHelper.openMmkv(GameBusinessSdk.application).putString(StringLookup.lookupText(""), TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))) }

    fun markSignInRewardShown() { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), true) }

    /**
     * A missing entry counts from 0, so the first call stores 1. Unlike incrementCounter, a
     * negative stored value just moves up by one, so -3 becomes -2.
     */
    fun incrementIntInGroup(key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0) + 1) } }

    fun setTrueFlagC() { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), true) }

    fun incrementIntInGroupAlt(key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0) + 1) } }

    fun incrementIntValue() { MmkvHelper.openMmkv(GameBusinessSdk.application).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0) + 1) } }

    fun incrementIntValueAlt() { MmkvHelper.openMmkv(GameBusinessSdk.application).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0) + 1) } }

    fun setTrueFlagD() { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), true) }

    /**
     * Increments the indexed int in the store for key. Index 7 with a missing entry stores 1,
     * which getIntForKey then returns for the same key and index.
     */
    fun incrementIntForKey(key: String, index: Long) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).run { val k = StringLookup.lookupText("") + index; putInt(k, getInt(k, 0) + 1) } }

    fun saveCurrentDateSecond() { MmkvHelper.openMmkv(GameBusinessSdk.application).putString(StringLookup.lookupText(""), TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))) }

    fun incrementIntDefaultKey() { MmkvHelper.openMmkv(GameBusinessSdk.application).run { val k = StringLookup.lookupText(""); putInt(k, getInt(k, 0) + 1) } }

    fun saveCurrentDateC() { MmkvHelper.openMmkv(GameBusinessSdk.application).putString(StringLookup.lookupText(""), TimeUtils.millis2String(System.currentTimeMillis(), StringLookup.lookupText(""))) }

    /**
     * Increments in the store for GameBusinessGameProcessSdk.application, the store that
     * getIntInProcessGroup also reads from.
     */
    fun incrementIntInProcess() { MmkvHelper.openMmkv(GameBusinessGameProcessSdk.application).run { val k = StringLookup.lookupText(""); putInt(k, getInt(k, 0) + 1) } }

    /**
     * The count is kept in the store from openMmkvWithPrefix, so it has to be read back through
     * that opener too, as getIntInKeyedStore and getIntInKeyedStoreAlt do.
     */
    fun incrementIntInKeyedStore(key: String) { MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0) + 1) } }

    fun resetIntValue() { MmkvHelper.openMmkv(GameBusinessSdk.application).putInt(StringLookup.lookupText(""), 0) }

    fun setLongInGroup(value: Long, key: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putLong(StringLookup.lookupText(""), value) }

    fun resetIntValueAlt() { MmkvHelper.openMmkv(GameBusinessSdk.application).putInt(StringLookup.lookupText(""), 0) }

    fun incrementIntInKeyedStoreAlt(key: String) { MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0) + 1) } }

    /**
     * Floors at zero: 3 becomes 2, 0 stays 0, and a negative stored value is written back as 0.
     */
    fun decrementIntValue() { MmkvHelper.openMmkv(GameBusinessSdk.application).run { putInt(StringLookup.lookupText(""), getInt(StringLookup.lookupText(""), 0).let { if (it > 0) it - 1 else 0 }) } }

    fun setStringValue(value: String) { MmkvHelper.openMmkv(GameBusinessSdk.application).putString(StringLookup.lookupText(""), value) }

    fun getIntValueB(): Int = MmkvHelper.openMmkv(GameBusinessSdk.application).getInt(StringLookup.lookupText(""), 0)

    fun setStringInGroup(key: String, value: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putString(StringLookup.lookupText(""), value) }

    /**
     * The caller's key is the entry name in the application store, not a store selector;
     * setIntInKey writes entries the same way.
     */
    fun getIntForKeyDefault(key: String): Int = MmkvHelper.openMmkv(GameBusinessSdk.application).getInt(key, 0)

    fun setStringInGroupAlt(key: String, value: String) { MmkvHelper.openMmkv(GameBusinessSdk.application, key).putString(StringLookup.lookupText(""), value) }

    fun getIntInGroup(key: String): Int = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    fun setTrueForApp(application: Application) { MmkvHelper.openMmkv(application).putBoolean(StringLookup.lookupText(""), true) }

    fun getIntInGroupB(key: String): Int = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    /**
     * Records the current process name in the prefixed store for key, and isStringChangedInProcess
     * later compares against it.
     */
    fun saveStringInKeyedStore(key: String) { val processName = GameBusinessSdk.getProcessName()
        MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).putString(StringLookup.lookupText(""), processName) }

    fun getIntInGroupC(key: String): Int = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    fun setTrueFlagE() { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(StringLookup.lookupText(""), true) }

    fun getIntInGroupD(key: String): Int = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    /**
     * Defaults to true, so an unset entry in the prefixed store reads as on until false is written
     * there.
     */
    fun getBooleanTrueInKeyedStore(key: String): Boolean = MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).getBoolean(StringLookup.lookupText(""), true)

    fun getTotalValue(): Int = MmkvHelper.openMmkv(GameBusinessSdk.application).getInt(StringLookup.lookupText(""), 0)

    fun getBooleanTrueValueA(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), true)

    /**
     * An unset entry reads as 1.0f, not 0; setFloatInGroup writes through the same store for key.
     */
    fun getFloatInGroup(key: String): Float = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getFloat(StringLookup.lookupText(""), 1.0f)

    fun isRedBagPromptEnabled(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), true)

    fun getLongValue(): Long = MmkvHelper.openMmkv(GameBusinessSdk.application).getLong(StringLookup.lookupText(""), 0)

    fun getBooleanTrueValueB(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), true)

    fun getIntInKeyedStore(key: String): Int = MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    fun getBooleanTrueInGroup(key: String): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getBoolean(StringLookup.lookupText(""), true)

    /**
     * Pairs GameBusinessGameProcessSdk.application with openMmkvWithPrefix, so even for an equal
     * key it opens its store with a different application than getIntInKeyedStore does.
     */
    fun getIntInProcessKeyedStore(key: String): Int = MmkvHelper.openMmkvWithPrefix(GameBusinessGameProcessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    fun getBooleanTrueInGroupAlt(key: String): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getBoolean(StringLookup.lookupText(""), true)

    fun getLongInGroup(key: String): Long = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getLong(StringLookup.lookupText(""), 0L)

    fun getBooleanTrueInGroupB(key: String): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getBoolean(StringLookup.lookupText(""), true)

    // Returns the stored flag and clears it once it has been read as true.
    fun consumeBooleanFlag(): Boolean { val mmkv = MmkvHelper.openMmkv(GameBusinessSdk.application)
        // A missing entry reads as true, so on a fresh store the first call returns true.
        val flag = mmkv.getBoolean(StringLookup.lookupText(""), true)
        // The write happens only when the flag was true, so a stored false is left untouched and
        // the method returns it unchanged.
        if (flag) mmkv.putBoolean(StringLookup.lookupText(""), false); return flag }

    fun isSignInInfoPromptEnabled(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), true)

    fun isSignInPromptEnabled(): Boolean = MmkvHelper.openMmkv(GameBusinessSdk.application).getBoolean(StringLookup.lookupText(""), true)

    fun getIntInKeyedStoreAlt(key: String): Int = MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    /**
     * The caller's key is the entry name in the application store, so getIntForKeyDefault with the
     * same key returns this value.
     */
    fun setIntInKey(key: String, value: Int) { MmkvHelper.openMmkv(GameBusinessSdk.application).putInt(key, value) }

    fun getIntInGroupE(key: String): Int = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getInt(StringLookup.lookupText(""), 0)

    fun setLongValueAlt(value: Long) { MmkvHelper.openMmkv(GameBusinessSdk.application).putLong(StringLookup.lookupText(""), value) }

    /**
     * A null from MMKV becomes an empty string, so callers never see null.
     */
    fun getStringValue(): String = MmkvHelper.openMmkv(GameBusinessSdk.application).getString(StringLookup.lookupText(""), "") ?: ""

    /**
     * The caller's key is the entry name in the application store, the same naming
     * getBooleanOrTrue reads with, and that method treats a missing entry as true.
     */
    fun setBooleanByKey(key: String, value: Boolean) { MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(key, value) }

    fun getStringInGroupAlt(key: String): String = MmkvHelper.openMmkv(GameBusinessSdk.application, key).getString(StringLookup.lookupText(""), "") ?: ""

    fun setLongValueB(value: Long) { MmkvHelper.openMmkv(GameBusinessSdk.application).putLong(StringLookup.lookupText(""), value) }

    // A game session's current count, one up each sync
    fun increaseIntInGroupD(key: String): Int {
        // Reads through getIntInGroupD, so an unset value yields 1 on the first call, then 2, and
        // so on.
        val value = getIntInGroupD(key) + 1
        // Writes to the store opened for the same key; the read above and this write are separate
        // steps.
        MmkvHelper.openMmkv(GameBusinessSdk.application, key).putInt(StringLookup.lookupText(""), value)
        // Returns the new count, so callers do not need a second read.
        return value
    }
}
