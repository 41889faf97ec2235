/*
 * Groups string keys into a config set of four and an event set of nine. Each key is resolved once
 * through StringLookup when its nested object is first accessed. @JvmField exposes each key to
 * Java as a static field with no getter.
 */
package com.lanmelor

object StringKeys {
    /**
     * Initialized separately from EventKeys, so reading one set does not resolve the other.
     */
    object ConfigKeys {
        @JvmField
        val keyB = StringLookup.lookupText("")
        @JvmField
        val keyC = StringLookup.lookupText("")
        @JvmField
        val keyD = StringLookup.lookupText("")
        @JvmField
        val keyE = StringLookup.lookupText("")
    }

    object EventKeys {
        @JvmField
        val keyB = StringLookup.lookupText("")
        @JvmField
        val keyC = StringLookup.lookupText("")
        @JvmField
        val keyD = StringLookup.lookupText("")
        @JvmField
        val keyE = StringLookup.lookupText("")
        @JvmField
        val keyF = StringLookup.lookupText("")
        @JvmField
        val keyG = StringLookup.lookupText("")
        @JvmField
        val keyH = StringLookup.lookupText("")
        @JvmField
        val keyI = StringLookup.lookupText("")
        @JvmField
        val keyJ = StringLookup.lookupText("")
    }
}
