/*
 * A serializable pair of classify and user-random lists. Absent fields decode to empty lists.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ClassifyInfo(
        val classifyVOList: List<ClassifyVO> = emptyList(),
        val userRandomInfo: List<UserRandomItem> = emptyList()
)
