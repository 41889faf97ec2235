/*
 * Serializable request body holding a list of status models, empty by default.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
internal data class ApplyInfoRequest(
    val applyInfoList: List<StatusModel> = emptyList()
)
