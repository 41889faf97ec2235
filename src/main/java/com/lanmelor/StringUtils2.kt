package com.lanmelor

import com.blankj.utilcode.util.StringUtils

/** String checks: empty as blankj's [StringUtils.isEmpty], blank as null or whitespace only. */
object StringUtils2 {
    fun isEmpty(s: CharSequence?): Boolean = StringUtils.isEmpty(s)

    fun isBlank(s: String?): Boolean = StringUtils.isSpace(s)
}
