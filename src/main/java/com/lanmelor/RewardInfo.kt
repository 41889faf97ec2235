/*
 * Parses a reward description from JSON into one record whose optional parts (money, props, coins,
 * gems) are each built from their own nested object by the matching nested class. Each parse
 * returns null only for a null input. Absent scalar keys take the defaults, and an absent or
 * non-object nested key leaves that part null.
 */
package com.lanmelor

import org.json.JSONObject

data class RewardInfo(
        val rewardId: Long = 0L,
        val name: String = "",
        val money: Money? = null,
        val type: Int = 0,
        val props: Props? = null,
        val coins: Coin? = null,
        val gems: Gem? = null
) {
    companion object {
        fun parse(json: JSONObject?): RewardInfo? {
            if (json == null) return null
            return RewardInfo(
                    rewardId = json.optLong(StringDecoder.decode(""), 0L),
                    money = json.optJSONObject(StringDecoder.decode(""))?.let { Money.parse(it) },
                    type = json.optInt(StringDecoder.decode(""), 0),
                    props = json.optJSONObject(StringDecoder.decode(""))?.let { Props.parse(it) },
                    coins = json.optJSONObject(StringDecoder.decode(""))?.let { Coin.parse(it) },
                    gems = json.optJSONObject(StringDecoder.decode(""))?.let { Gem.parse(it) },
                    name = json.optString(StringDecoder.decode(""), "")
            )
        }
    }

    /**
     * Only a type of exactly 1 matches; the default 0 does not.
     */
    fun isTypeOne(): Boolean = type == 1

    data class Money(val amount: Double = 0.0) {
        companion object {
            fun parse(json: JSONObject?): Money? {
                if (json == null) return null
                // The amount keeps double precision, unlike the integer amounts of Coin and Gem.
                return Money(amount = json.optDouble(StringDecoder.decode(""), 0.0))
            }
        }
    }

    data class Props(
            val propsExpireTime: Long = 0L,
            val propsName: String = "",
            val propsNum: Int = 0
    ) {
        companion object {
            /**
             * Each props field falls back to 0 or an empty string on its own, so a partial object
             * still parses.
             */
            fun parse(json: JSONObject?): Props? {
                if (json == null) return null
                return Props(
                        propsExpireTime = json.optLong(StringDecoder.decode(""), 0L),
                        propsName = json.optString(StringDecoder.decode(""), ""),
                        propsNum = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }
    }

    data class Coin(val amount: Int = 0) {
        companion object {
            fun parse(json: JSONObject?): Coin? {
                if (json == null) return null
                return Coin(amount = json.optInt(StringDecoder.decode(""), 0))
            }
        }
    }

    data class Gem(val amount: Int = 0) {
        companion object {
            fun parse(json: JSONObject?): Gem? {
                if (json == null) return null
                return Gem(amount = json.optInt(StringDecoder.decode(""), 0))
            }
        }
    }
}
