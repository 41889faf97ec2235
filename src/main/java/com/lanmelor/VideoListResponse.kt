/*
 * Decodes a serialized video list, where a missing list key yields an empty list.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class VideoListResponse(val videoList: List<VideoEntry> = emptyList())
