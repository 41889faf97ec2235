package com.lanmelor

/**
 * The app's text look-ups under the names its callers use; each hands on to
 * [StringDecoder.lookupText].
 */
object StringLookup {
    @JvmStatic
    fun lookupText(ref: String): String = StringDecoder.lookupText(ref)

    @JvmStatic
    fun decode(ref: String): String = StringDecoder.lookupText(ref)

    @JvmStatic
    fun get(ref: String): String = StringDecoder.lookupText(ref)

    @JvmStatic
    fun lookup(ref: String): String = StringDecoder.lookupText(ref)

    @JvmStatic
    fun resolve(ref: String): String = StringDecoder.lookupText(ref)
}
