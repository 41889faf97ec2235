/*
 * Item with type 11 by default, wrapping a RecommendResponse.
 */
package com.lanmelor

data class TypedContent(override val type: Int = 11, val content: RecommendResponse) : BaseItem()
