/*
 * Reads a withdraw amount from JSON, returning null when no object is given.
 */
package com.lanmelor

import org.json.JSONObject

data class WithdrawAmount(val withdrawAmount: Double) {
    companion object Parser {
        fun parse(json: JSONObject?): WithdrawAmount? {
            if (json == null) {
                return null
            }
            // A missing or non-numeric field falls back to 0.0 rather than failing.
            val tmpAmount =
                json.optDouble(StringLookup.lookupText(""), 0.0)
            return WithdrawAmount(tmpAmount)
        }
    }
}
