/*
 * Serializable product list wrapper; a missing field decodes as an empty list.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class ProductListData(val productList: List<GameV2Bean> = emptyList())
