package com.lanmelor

import kotlinx.serialization.Serializable

/**
 * 商品项目
 *
 * @property pictureUrl 商品图片 URL
 * @property prdId 商品 ID
 * @property productName 商品名称
 */
@Serializable
data class ProductItem(
    val pictureUrl: String = "",
    val prdId: String = "",
    val productName: String = ""
)
