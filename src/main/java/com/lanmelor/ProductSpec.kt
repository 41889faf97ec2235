/*
 * Sealed product spec with two cases: Versioned carries the caller's version, and Unspecified is
 * one shared instance whose fields are all decoded constants.
 */
package com.lanmelor

sealed class ProductSpec(val type: String, val desc: String, val version: String) {
    class Versioned(version: String) : ProductSpec(StringDecoder.decode(""), StringDecoder.decode(""), version)
    object Unspecified : ProductSpec(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))

    companion object {
        /**
         * Picks Versioned only when the type equals one decoded constant; any other type maps to
         * Unspecified and the given version is dropped.
         */
        fun create(type: String, version: String): ProductSpec {
            return if (type == StringDecoder.decode("")) {
                Versioned(version)
            } else {
                Unspecified
            }
        }
    }
}
