/*
 * Turns a JSON reward payload into a tree of immutable data classes, starting at
 * RewardSnapshot.PARSER.parse. That entry point reads up to five optional child objects and hands
 * each one to the matching nested type's own PARSER.parse. AssetSummary repeats the same step one
 * level deeper for Amount and RedBagItem. Each parser returns null for a null object. Otherwise it
 * builds a value and fills missing fields with the constructor defaults instead of failing, so
 * zero or an empty string may mean the field was absent.
 */
package com.lanmelor

import org.json.JSONObject

data class RewardSnapshot(
    val balance: Amount? = null,
    val props: PropsItem? = null,
    val redBag: RedBagItem? = null,
    val coins: CoinItem? = null,
    val summary: AssetSummary? = null,
) {
    data class Amount(val amount: Double = 0.0) {
        companion object PARSER {
            fun parse(json: JSONObject?): Amount? {
                if (json == null) return null
                // If the looked-up key is missing, or its value cannot be read as a number,
                // optDouble falls back to 0.0, so an empty object yields Amount(0.0).
                return Amount(amount = json.optDouble(StringLookup.lookupText(""), 0.0))
            }
        }
    }

    data class PropsItem(
        val userPropsContent: String = "",
        val propsExpireTime: Long = 0L,
        val propsName: String = "",
        val propsNum: Int = 0,
        val tag: String = "",
    ) {
        companion object PARSER {
            fun parse(json: JSONObject?): PropsItem? {
                if (json == null) return null
                // propsExpireTime is read as a Long with a 0L fallback, and every string field
                // falls back to an empty string, so an empty object gives propsNum 0 and blank
                // names.
                return PropsItem(
                    userPropsContent = json.optString(StringLookup.lookupText(""), ""),
                    propsExpireTime = json.optLong(StringLookup.lookupText(""), 0L),
                    propsName = json.optString(StringLookup.lookupText(""), ""),
                    propsNum = json.optInt(StringLookup.lookupText(""), 0),
                    tag = json.optString(StringLookup.lookupText(""), ""),
                )
            }
        }
    }

    data class RedBagItem(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = "",
    ) {
        companion object PARSER {
            fun parse(json: JSONObject?): RedBagItem? {
                if (json == null) return null
                // amount is read with optInt and a 0 fallback; the two strings fall back to an
                // empty string.
                return RedBagItem(
                    amount = json.optInt(StringLookup.lookupText(""), 0),
                    redBagName = json.optString(StringLookup.lookupText(""), ""),
                    tag = json.optString(StringLookup.lookupText(""), ""),
                )
            }
        }
    }

    /**
     * It has the same fields and read steps as RedBagItem but is a distinct type, so one cannot be
     * passed where the other is expected.
     */
    data class CoinItem(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = "",
    ) {
        companion object PARSER {
            fun parse(json: JSONObject?): CoinItem? {
                if (json == null) return null
                return CoinItem(
                    amount = json.optInt(StringLookup.lookupText(""), 0),
                    redBagName = json.optString(StringLookup.lookupText(""), ""),
                    tag = json.optString(StringLookup.lookupText(""), ""),
                )
            }
        }
    }

    data class AssetSummary(
        val amount: Amount? = null,
        val redBag: RedBagItem? = null,
    ) {
        companion object PARSER {
            fun parse(json: JSONObject?): AssetSummary? {
                if (json == null) return null
                // An absent child leaves its field null while the summary is still built, so an
                // empty object gives AssetSummary(null, null).
                return AssetSummary(
                    amount = json.optJSONObject(StringLookup.lookupText(""))
                        ?.let(Amount.PARSER::parse),
                    redBag = json.optJSONObject(StringLookup.lookupText(""))
                        ?.let(RedBagItem.PARSER::parse),
                )
            }
        }
    }

    companion object PARSER {
        /**
         * A non-null payload always produces a snapshot; if all five children are missing, every
         * field is null.
         */
        fun parse(json: JSONObject?): RewardSnapshot? {
            if (json == null) return null
            return RewardSnapshot(
                balance = json.optJSONObject(StringLookup.lookupText(""))
                    ?.let(Amount.PARSER::parse),
                props = json.optJSONObject(StringLookup.lookupText(""))
                    ?.let(PropsItem.PARSER::parse),
                redBag = json.optJSONObject(StringLookup.lookupText(""))
                    ?.let(RedBagItem.PARSER::parse),
                coins = json.optJSONObject(StringLookup.lookupText(""))
                    ?.let(CoinItem.PARSER::parse),
                summary = json.optJSONObject(StringLookup.lookupText(""))
                    ?.let(AssetSummary.PARSER::parse),
            )
        }
    }
}
