/*
 * Picture record built from JSON by fromJson, which returns null for a null object, defaults a
 * missing id to -1, and maps missing or JSON-null name and URL to empty strings.
 */
package com.lanmelor

import org.json.JSONObject

data class PictureItem(
    val id: Int = -1,
    val name: String = "",
    val pictureUrl: String = ""
) {
    companion object {
        fun fromJson(json: JSONObject?): PictureItem? {
            json ?: return null
            val id = json.optInt(StringLookup.lookupText(""), -1)
            val name = if (json.isNull(StringLookup.lookupText(""))) "" 
                       else json.optString(StringLookup.lookupText(""), "")
            val url = if (json.isNull(StringLookup.lookupText(""))) "" 
                     else json.optString(StringLookup.lookupText(""), "")
            
            return PictureItem(id, name, url)
        }
    }
}
