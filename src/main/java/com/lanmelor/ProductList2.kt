/*
 * Parses a JSON object into a product list by reading the array under the key from fi2.a and
 * converting each element with ProductInfo2.fromJson.
 */
package com.lanmelor

import org.json.JSONObject

data class ProductList2(
  val productList: List<ProductInfo2> = emptyList(),
) {
  companion object {
    fun fromJson(json: JSONObject?): ProductList2 {
      json ?: return ProductList2()
      val jsonArray = json.optJSONArray(fi2.a(""))
      // A null object, a missing array or an empty array each give an empty list; elements that
      // fail to parse are skipped.
      return if (jsonArray != null && jsonArray.length() > 0) {
        val list = mutableListOf<ProductInfo2>()
        for (i in 0 until jsonArray.length()) {
          ProductInfo2.fromJson(jsonArray.optJSONObject(i))?.let { list.add(it) }
        }
        ProductList2(list)
      } else ProductList2()
    }
  }
}
