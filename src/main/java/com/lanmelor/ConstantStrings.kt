/*
 * Holds five string constants, each decoded once when the object is first used and exposed as a
 * static field.
 */
package com.lanmelor

internal object ConstantStrings {
    @JvmField
    val constant1: String = StringDecoder.decode("")
    @JvmField
    val constant2: String = StringDecoder.decode("")
    @JvmField
    val constant3: String = StringDecoder.decode("")
    @JvmField
    val constant4: String = StringDecoder.decode("")
    @JvmField
    val constant5: String = StringDecoder.decode("")
}
