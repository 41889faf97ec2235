/*
 * Serializable item record; absent fields decode to -1 or an empty name.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ItemInfo(val id: Int = -1, val name: String = "", val type: Int = -1)
