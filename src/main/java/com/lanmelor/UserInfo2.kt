package com.lanmelor

/**
 * 用户信息
 */
internal data class UserInfo2(
    var nickname: String = StringDecoder.decode(""),  //用户昵称
    var headPortrait: String = "",
    var originCashQuota: Double = 0.0,
    var originRedBagQuota: Int = 0,
    var cashQuota: Double = 0.0,
    var redBagQuota: Int = 0,
) : BaseResponse(1)
