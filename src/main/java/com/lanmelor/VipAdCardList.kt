package com.lanmelor

import org.json.JSONObject

data class VipAdCardList(
  /**
   * VIP扩展卡片相关信息集合
   */
  val vipAdCardInfoVOList: List<QuotaInfo2> = emptyList(),
) {
  companion object {
    fun fromJson(json: JSONObject?): VipAdCardList? {
      json ?: return null
      val jsonArray = json.optJSONArray(fi2.a(""))
      return if (jsonArray != null && jsonArray.length() > 0) {
        val list = mutableListOf<QuotaInfo2>()
        for (i in 0 until jsonArray.length()) {
          QuotaInfo2.fromJson(jsonArray.optJSONObject(i))?.let { list.add(it) }
        }
        VipAdCardList(list)
      } else VipAdCardList()
    }
  }
}
