/*
 * Serializable product list with a begin-time string, both defaulting to empty.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ProductListInfo(
    val beginTimeStr: String = ""
    , val productList: List<ProductInfo> = emptyList()
) {


    companion object {}
}
