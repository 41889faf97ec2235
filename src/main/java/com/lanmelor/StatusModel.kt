/*
 * Holds one status code, which is -1 when the input has no status field.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
internal data class StatusModel(
    val status: Int = -1
)
