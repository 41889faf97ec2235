/*
 * Parses VIP ad card entries from the array under the key from fi2.a into a list, skipping
 * elements that VipAdCardInfo.fromJson rejects.
 */
package com.lanmelor

import org.json.JSONObject

data class VipAdCardList(
  /**
   * VIP扩展卡片相关信息集合
   */
  val vipAdCardInfoVOList: List<VipAdCardInfo> = emptyList(),
) {
  companion object {
    fun fromJson(json: JSONObject?): VipAdCardList? {
      // A null object yields null, whereas a missing or empty array yields an empty card list.
      json ?: return null
      val jsonArray = json.optJSONArray(fi2.a(""))
      return if (jsonArray != null && jsonArray.length() > 0) {
        val list = mutableListOf<VipAdCardInfo>()
        for (i in 0 until jsonArray.length()) {
          VipAdCardInfo.fromJson(jsonArray.optJSONObject(i))?.let { list.add(it) }
        }
        VipAdCardList(list)
      } else VipAdCardList()
    }
  }
}
