package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ApplyInfoRequest(
    val applyInfoList: List<StatusModel> = emptyList()
)
