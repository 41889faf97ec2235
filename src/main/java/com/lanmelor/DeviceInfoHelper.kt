/*
 * Caches device- and install-derived values and uses them to decrypt fields. Two record-store
 * values are read by type (3 and 6), and a parity code and a 0..7 value are derived from the raw
 * identifier's last character. The first segment of the app name is also derived. Each decrypt
 * call passes the raw identifier, the hashed install time or the token to AesCipher. The cached
 * fields live for the whole process; empty text or -1 means not yet computed.
 */
package com.lanmelor

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils

object DeviceInfoHelper {

    private var cachedParityCode: String = ""
    private var cachedLastDigit = -1

    private var cachedKeyOne: String = ""
    private var cachedKeyTwo: String = ""
    private var cachedKeyThree: String = ""
    private var cachedSegment: String = ""

    // Maps an alphanumeric character to a value in 0..7
    private fun charToValue(c: Char): Int {
        return when (c) {
            in '0'..'9' -> (c - '0') % 8
            in 'a'..'z' -> (c - 'a' + 10) % 8
            in 'A'..'Z' -> (c - 'A' + 10) % 8
            else -> 0
        }
    }

    fun getValueType3(): Double {
        // Returns the first type-3 record's value, or 0.0 when there is none or its value is null.
        val list = AppContext.getRecordStore().queryRecords("", 3)
        if (list.isNotEmpty()) {
            val item: ValueRecord? = list.firstOrNull()
            return item?.value ?: 0.0
        }
        return 0.0
    }

    // The callers' names for the two record-store values.
    val latitude: Double get() = getValueType3()
    val longitude: Double get() = getValueType6()
    /**
     * Reads the same type-3 record as latitude.
     */
    val deviceValue: Double get() = getValueType3()

    fun getValueType6(): Double {
        val list = AppContext.getRecordStore().queryRecords("", 6)
        if (list.isNotEmpty()) {
            val item: ValueRecord? = list.firstOrNull()
            return item?.value ?: 0.0
        }
        return 0.0
    }


    fun getParityCode(context: Context): String {
        // An empty cache means not yet computed, so each call retries until the identifier is
        // available.
        if (!TextUtils.isEmpty(cachedParityCode)) {
            return cachedParityCode
        }

        try {
            var rawIdentifier: String = AppContext.getRawIdentifier(context)
            if (!TextUtils.isEmpty(rawIdentifier)) {
                // Takes the last two characters, or the whole string when it has only one.
                val startIdx = (rawIdentifier.length - 2).coerceAtLeast(0)
                val sub = rawIdentifier.substring(startIdx)
                val chars = sub.toCharArray()
                // Picks the code by the parity of the identifier's last character
                val lastCharCode = chars[chars.size - 1].code
                // For example, a last character '7' has code 55, which is odd.
                cachedParityCode = if (lastCharCode % 2 != 0) {
                    StringLookup.lookupText("")
                } else {
                    StringLookup.lookupText("")
                }
                return cachedParityCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This fallback is not cached, so the next call tries the identifier again.
        return StringLookup.lookupText("")
    }

    fun getFirstSegment(context: Context, defaultValue: String): String {
        // The result is cached even when it is defaultValue, so later calls ignore their own
        // defaultValue unless that value was empty.
        if (cachedSegment.isNotEmpty()) {
            return cachedSegment
        }

        val appName: CharSequence = AppContext.getAppName() ?: ""
        var result = defaultValue
        if (appName.isNotEmpty()) {
            val parts =
                appName.split(StringLookup.lookupText("").toRegex(), 0)
            // Text before the first separator match, or the whole name when nothing matches.
            result = parts[0]
        }
        cachedSegment = result
        return result
    }


    fun getRawIdentifier(context: Context): String {
        return AppContext.getRawIdentifier(context) ?: ""
    }

    fun getLastDigit(context: Context): Int {
        // charToValue never returns -1, so -1 unambiguously marks a missing cache.
        if (cachedLastDigit != -1) {
            return cachedLastDigit
        }
        try {
            var rawId = getRawIdentifier(context)
            if (!TextUtils.isEmpty(rawId)) {
                val lastChar = rawId[rawId.length - 1]
                cachedLastDigit = charToValue(lastChar)
                return cachedLastDigit
            }
        } catch (e: Exception) {
            LogUtils.e(StringLookup.lookupText(""))
        }
        // A missing identifier yields 0 without caching, so later calls retry.
        return 0
    }

    fun getHashedId(context: Context): String {
        var installTime = AppContext.getInstallTime()
        // Returns an empty string when no hashed form is produced.
        return DeviceInfo2.toHashedId(installTime) ?: ""
    }


    fun getTokenId(context: Context): String {
        var token = AppContext.getTokenHolder().getToken()
        return token ?: ""
    }

    fun getSystemProperty(): String {
        return AppContext.getSystemProperty() ?: ""
    }


    /**
     * The identifier fills both of the last two arguments and is fetched once for each, so
     * AppContext is queried twice per call.
     */
    fun decryptWithDeviceId(context: Context, fieldValue: String): String? = AesCipher.getInstance().decrypt(
        fieldValue,
        StringLookup.lookupText(""),
        getRawIdentifier(context),
        getRawIdentifier(context)
    )

    /**
     * The hashed install time fills both of the last two arguments.
     */
    fun decryptWithHashedId(context: Context, fieldValue: String): String? = AesCipher.getInstance().decrypt(
        fieldValue,
        StringLookup.lookupText(""),
        getHashedId(context),
        getHashedId(context)
    )

    /**
     * The token fills both of the last two arguments; a missing token becomes an empty string.
     */
    fun decryptWithTokenId(context: Context, fieldValue: String): String? = AesCipher.getInstance().decrypt(
        fieldValue,
        StringLookup.lookupText(""),
        getTokenId(context),
        getTokenId(context)
    )
}
