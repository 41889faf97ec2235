/*
 * Item with type 5 by default, carrying a begin-time string.
 */
package com.lanmelor

data class TimedRecord(override val type: Int = 5, val beginTimeStr: String) : BaseImgItem()
