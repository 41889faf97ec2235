/*
 * Serializable request body that carries a list of history records as its items.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ItemsRequest(
    val items: List<HistoryRecord>
)
