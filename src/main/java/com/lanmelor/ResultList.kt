/*
 * A serializable wrapper for a list of ClassifyItem that decodes to an empty list when the field
 * is absent.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ResultList(
    val resultList: List<ClassifyItem> = emptyList()
)
