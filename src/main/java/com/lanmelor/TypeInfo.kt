/*
 * Parses an integer type from JSON: null input gives null, and a missing or non-numeric field
 * gives 3.
 */
package com.lanmelor

import org.json.JSONObject

data class TypeInfo(val type: Int) {
    companion object {
        fun parse(json: JSONObject?): TypeInfo? {
            json ?: return null
            val type = json.optInt(fi2.a(""), 3)
            return TypeInfo(type)
        }
    }
}
