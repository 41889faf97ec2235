/*
 * Builds a product list from a JSON object by reading one array and keeping each entry that
 * ProductInfo2.fromJson turns into a non-null value.
 */
package com.lanmelor

import org.json.JSONObject

data class ProductList(val productList: List<ProductInfo2> = emptyList()) {
    companion object {
        fun parse(json: JSONObject?): ProductList {
            // A null object, a missing array or an empty array all yield an empty list rather than
            // an error.
            if (json == null) {
                return ProductList()
            }
            val items = json.optJSONArray(StringDecoder.decode(""))
            if (items == null || items.length() <= 0) {
                return ProductList()
            }
            var products = ArrayList<ProductInfo2>()
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                val info = ProductInfo2.fromJson(item)
                // Entries for which fromJson returns null are skipped, so three array entries with
                // one rejected give a list of two products.
                if (info != null) {
                    products.add(info)
                }
            }
            return ProductList(products)
        }
    }
}
