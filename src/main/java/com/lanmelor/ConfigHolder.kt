/*
 * Wraps a ProductList, which defaults to ProductList(), as a BaseInfo constructed with 3.
 */
package com.lanmelor

data class ConfigHolder(
    val config: ProductList = ProductList()
) : BaseInfo(3) {

}
