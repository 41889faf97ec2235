/*
 * Models a serialized, paged history reply. Every field has a default, so JSON with missing keys
 * still decodes, as an empty page.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class HistoryPageResponse(val page: HistoryPage = HistoryPage()) {
    @Serializable
    data class HistoryPage(
        val current: Int = 0,
        val size: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
        val records: List<HistoryRecord> = emptyList()
    )
}
