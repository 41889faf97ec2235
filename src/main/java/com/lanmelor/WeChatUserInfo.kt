/*
 * Holds a WeChat user's ids and profile fields. Because privilege is an array, the generated
 * equality would compare it by reference, so equals and hashCode are written out to compare its
 * contents. toJson puts the two ids at the top level and nests the remaining profile fields in an
 * inner object. toString joins the field values with labels.
 */
package com.lanmelor

import org.json.JSONArray
import org.json.JSONObject

data class WeChatUserInfo(
    val unionId: String,
    val openId: String,
    val nickName: String,
    val sex: Int,
    val iconUrl: String,
    val country: String,
    val province: String,
    val city: String,
    val language: String,
    val privilege: Array<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Both objects must be of exactly the same class.
        if (other == null || WeChatUserInfo::class != other::class) return false
        val that = other as WeChatUserInfo
        if (this.unionId != that.unionId) return false
        if (this.openId != that.openId) return false
        if (this.nickName != that.nickName) return false
        if (this.sex != that.sex) return false
        if (this.iconUrl != that.iconUrl) return false
        if (this.country != that.country) return false
        if (this.province != that.province) return false
        if (this.city != that.city) return false
        if (this.language != that.language) return false
        // contentEquals compares the elements, so two distinct arrays holding the same strings
        // count as equal.
        if (!this.privilege.contentEquals(that.privilege)) return false
        return true
    }

    /**
     * Combines the same fields that equals checks, each step multiplying by 31. contentHashCode
     * keeps the hash consistent with element-wise array equality.
     */
    override fun hashCode(): Int {
        var result = unionId.hashCode()
        result = 31 * result + openId.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + sex
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + province.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + privilege.contentHashCode()
        return result
    }

    fun toJson(): JSONObject {
        // All keys come from StringLookup, so the JSON shape depends on the texts it returns.
        val personalJson = JSONObject()
        personalJson.put(StringLookup.lookupText(""), this.unionId)
        personalJson.put(StringLookup.lookupText(""), this.openId)

        val weUserJson = JSONObject()
        weUserJson.put(StringLookup.lookupText(""), nickName)
        weUserJson.put(StringLookup.lookupText(""), sex)
        weUserJson.put(StringLookup.lookupText(""), iconUrl)
        weUserJson.put(StringLookup.lookupText(""), country)
        weUserJson.put(StringLookup.lookupText(""), province)
        weUserJson.put(StringLookup.lookupText(""), city)
        weUserJson.put(StringLookup.lookupText(""), language)
        // Wraps the privilege strings as a JSON array rather than storing the array object.
        weUserJson.put(StringLookup.lookupText(""), JSONArray(this.privilege))
        // The nested profile object becomes one more field of the outer object.
        personalJson.put(StringLookup.lookupText(""), weUserJson)
        return personalJson
    }

    override fun toString(): String {
        // privilege is rendered element by element, for example [a, b], rather than as an array
        // reference.
        return StringLookup.lookupText("") + unionId + StringLookup.lookupText("") + openId + StringLookup.lookupText("") + nickName + StringLookup.lookupText("") + sex + StringLookup.lookupText("") + iconUrl + StringLookup.lookupText("") + country + StringLookup.lookupText("") + province + StringLookup.lookupText("") + city + StringLookup.lookupText("") + language + StringLookup.lookupText("") + privilege.contentToString() + ")"
    }
}
