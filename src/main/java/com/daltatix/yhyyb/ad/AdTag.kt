package com.daltatix.yhyyb.ad

/** An ad slot of the app: [id] is the slot the ad SDK is asked for, [des] names it in the logs. */
enum class AdTag(val id: String) {
    AD_1001("1001");

    val des: String get() = name
}
