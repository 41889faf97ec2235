package com.lanmelor

import org.json.JSONObject

/**
 * 上传策略信息。
 */
data class OssPolicy(
    /** 访问 ID */
    val accessid: String,
    /** 上传 Policy */
    val policy: String,
    /** 签名 */
    val signature: String,
    /** 上传回调信息 */
    val callback: String,
    /** 上传目录 */
    val dir: String,
    /** 上传域名 */
    val host: String
) {
    companion object {
        /**
         * 从 JSONObject 解析 OssPolicy。
         *
         * @param obj 包含策略字段的 JSONObject
         * @return 解析后的 OssPolicy，如果 obj 为 null 返回 null
         */
        fun fromJson(obj: JSONObject?): OssPolicy? {
            if (obj == null) return null
            return OssPolicy(
                accessid = obj.optString(StringDecoder.lookupText(""), ""),
                policy = obj.optString(StringDecoder.lookupText(""), ""),
                signature = obj.optString(StringDecoder.lookupText(""), ""),
                callback = obj.optString(StringDecoder.lookupText(""), ""),
                dir = obj.optString(StringDecoder.lookupText(""), ""),
                host = obj.optString(StringDecoder.lookupText(""), "")
            )
        }
    }
}
