/*
 * Holds a cash quota and a red-bag quota, built from a JSONObject.
 */
package com.lanmelor

import org.json.JSONObject

data class QuotaInfo(

        val cashQuota: Double = 0.0,
        //红包额度
        val redBagQuota: Int = 0
) {
    /**
     * Joins lookup-text labels with both values and a closing parenthesis.
     */
    override fun toString(): String {
        return StringLookup.lookupText("") + cashQuota +
                StringLookup.lookupText("") + redBagQuota + ")"
    }


    companion object JsonParser {
        /**
         * A null object gives null. Missing or non-numeric fields fall back to 0 through optDouble
         * and optInt.
         */
        fun parse(json: JSONObject?): QuotaInfo? {
            if (json == null) {
                return null
            }
            return QuotaInfo(
                    json.optDouble(StringLookup.lookupText(""), 0.0),
                    json.optInt(StringLookup.lookupText(""), 0)
            )
        }
    }
}
