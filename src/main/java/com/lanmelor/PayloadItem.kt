/*
 * Image item wrapping an ActivityList payload, with type defaulting to 3.
 */
package com.lanmelor

data class PayloadItem(
    override val type: Int = 3,
    val payload: ActivityList
) : BaseImgItem()
