/*
 * Serializable record of a classification's id, name and styleType; the companion names the
 * sentinel ids, and the id defaults to DEFAULT_ID.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ClassifyVO(
    val id: Long = DEFAULT_ID,
    val name: String = "",
    val styleType: Int = 1
) {

    companion object {
        const val DEFAULT_ID: Long = -1
        const val ZERO_ID: Long = 0
         const val INVALID_ID: Long = -2
    }
}
