/*
 * Serializable page response in which a nested pageInfo carries the page counters and the
 * RoomInfo2 records; any field missing from the input decodes to zero or an empty list.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class PageResponse(
    val pageInfo: PageInfo = PageInfo(),
) {
    @Serializable
    data class PageInfo(
        val current: Int = 0,
        val size: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
        val records: List<RoomInfo2> = listOf()
    )

    companion object
}
