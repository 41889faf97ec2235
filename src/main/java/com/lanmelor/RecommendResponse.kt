/*
 * Serializable payload of products and random user items; either list decodes as empty when the
 * input leaves it out.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable data class RecommendResponse(
  val list: List<ProductInfo> = emptyList(),
  val userRandomInfo: List<UserRandomItem> = emptyList()
) { companion object }
