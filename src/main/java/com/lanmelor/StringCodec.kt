package com.lanmelor

/** A text look-up under another name; hands on to [StringDecoder.lookupText]. */
object StringCodec {
    @JvmStatic
    fun decode(ref: String): String = StringDecoder.lookupText(ref)
}
