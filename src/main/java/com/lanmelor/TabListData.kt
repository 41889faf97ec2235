/*
 * Serializable tab list wrapper; a missing field decodes as an empty list.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class TabListData(val tabList: List<ItemInfo> = emptyList())
