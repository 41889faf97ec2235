package com.lanmelor

import kotlinx.serialization.Serializable

/**
 * 用户类 保存用户的基本信息
 */
@Serializable
data class UserProfile(
    val userClass: String = "",//用户类型
    val userSceneMap: MutableMap<String, String> = HashMap(),//用户所在场景,
    val redBagQuota: Double = 0.0,//红包额度
    var headPortrait: String = "",//用戶頭像
    var nickname: String = "",//用戶昵稱
    var weixinOpenId: String = "",//用戶OpenId
    var weixinUnionId: String = "",//用戶unionId
    var aliUserId: String = "",//用戶aliUserId
    val embeddedPrdId: String = "",//产品ID
    val embeddedProductName: String = "",//产品名称,
    var vip: Boolean = false, //是否为会员
    var leftTime: Long = 0,//与 lastUpdateVipTime 结合确定当前VIP剩余时间
    var remainFreeAdTime: Long = 0,//剩余免费广告

    var vipType: Int = 0,//会员类型
    var lastUpdateVipTime: Long = 0,//上次更新的时间
    val auditSwitch: Boolean = false,
    val appStoreAuditSwitch: Boolean = false,
    val oasas: Boolean = false,
) {
    /* 判断是否是有效的 vip*/
    fun isVipActive(): Boolean {
        val timeOffset: Long = System.currentTimeMillis() - lastUpdateVipTime
        return vip && timeOffset <= leftTime
    }

}
