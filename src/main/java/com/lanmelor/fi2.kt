package com.lanmelor

/** A text look-up under its short name; hands on to [StringDecoder.lookupText]. */
object fi2 {
    @JvmStatic
    fun a(ref: String): String = StringDecoder.lookupText(ref)
}
