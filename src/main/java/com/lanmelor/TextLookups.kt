/*
 * Gives one text look-up many names. The top-level functions and the single-method objects pass
 * their reference straight through, with no caching, checks or fallbacks, so every name returns
 * the same result for the same reference and any change in behaviour belongs in StringDecoder.
 */
package com.lanmelor

// The text look-ups under the other names their callers use; each hands on to
// StringDecoder.lookupText.

fun lookupText(ref: String): String = StringDecoder.lookupText(ref)

fun decodeString(ref: String): String = StringDecoder.lookupText(ref)

fun s(ref: String): String = StringDecoder.lookupText(ref)

object StringExtensions {
    // @JvmStatic, as on each object here, lets Java call the method statically instead of through
    // INSTANCE.
    @JvmStatic
    fun lookupText(ref: String): String = StringDecoder.lookupText(ref)
}

object StringDecryptor {
    @JvmStatic
    fun decrypt(ref: String): String = StringDecoder.lookupText(ref)
}

object TextLookup {
    @JvmStatic
    fun lookupText(ref: String): String = StringDecoder.lookupText(ref)
}

object ContainerLookup {
    @JvmStatic
    fun lookup(ref: String): String = StringDecoder.lookupText(ref)
}

object mask {
    @JvmStatic
    fun get(ref: String): String = StringDecoder.lookupText(ref)
}

object B64de {
    @JvmStatic
    fun decodeUtf16(ref: String): String = StringDecoder.lookupText(ref)
}

object StringCodec {
    @JvmStatic
    fun decode(ref: String): String = StringDecoder.lookupText(ref)
}

object fi2 {
    @JvmStatic
    fun a(ref: String): String = StringDecoder.lookupText(ref)
}
