package com.lanmelor

import kotlinx.serialization.Serializable

/**
 * 按钮与商品列表
 *
 * @property button 按钮文本
 * @property productList 商品列表
 * @property title 标题
 */
@Serializable
data class ButtonProductList(
    val button: String = "",
    val productList: List<ProductInfo> = emptyList(),
    val title: String = ""
)
