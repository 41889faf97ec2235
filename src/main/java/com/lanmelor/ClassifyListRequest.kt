/*
 * Wraps a list of picture entries as a serializable request body and encodes it to JSON.
 */
package com.lanmelor

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlinx.serialization.Serializable

@Serializable
data class ClassifyListRequest(
    val classifyList: List<PictureInfo> = emptyList()
) {
    fun toJsonString(): String {
        return KotlinxSerializationUtils.json.encodeToString(serializer(), this)
    }
}
