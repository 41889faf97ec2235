/*
 * Holds the text keys used across the package. Each key is produced by StringDecoder.lookupText
 * when Keys is first accessed, and then stays fixed.
 */
package com.lanmelor

/**
 * As a Kotlin object, these values are computed once, in declaration order, during the object's
 * first initialisation. If lookupText throws for any entry, Keys fails to initialise as a whole.
 */
object Keys {
    @JvmField val KEY_1: String = StringDecoder.lookupText("")

    @JvmField val KEY_2: String = StringDecoder.lookupText("")

    @JvmField val KEY_3: String = StringDecoder.lookupText("")

    @JvmField val KEY_4: String = StringDecoder.lookupText("")

    @JvmField val KEY_5: String = StringDecoder.lookupText("")

    @JvmField val KEY_6: String = StringDecoder.lookupText("")

    @JvmField val KEY_7: String = StringDecoder.lookupText("")

    @JvmField val KEY_8: String = StringDecoder.lookupText("")

    @JvmField val KEY_9: String = StringDecoder.lookupText("")

    @JvmField val KEY_10: String = StringDecoder.lookupText("")

    @JvmField val KEY_11: String = StringDecoder.lookupText("")

    @JvmField val KEY_12: String = StringDecoder.lookupText("")

    @JvmField val KEY_13: String = StringDecoder.lookupText("")

    @JvmField val KEY_14: String = StringDecoder.lookupText("")

    @JvmField val KEY_15: String = StringDecoder.lookupText("")

    @JvmField val KEY_16: String = StringDecoder.lookupText("")

    @JvmField val KEY_17: String = StringDecoder.lookupText("")

    @JvmField val KEY_18: String = StringDecoder.lookupText("")

    @JvmField val KEY_19: String = StringDecoder.lookupText("")

    @JvmField val KEY_20: String = StringDecoder.lookupText("")

    @JvmField val KEY_21: String = StringDecoder.lookupText("")

    @JvmField val KEY_22: String = StringDecoder.lookupText("")

    @JvmField val KEY_23: String = StringDecoder.lookupText("")

    @JvmField val KEY_24: String = StringDecoder.lookupText("")

    @JvmField val KEY_25: String = StringDecoder.lookupText("")

    @JvmField val KEY_26: String = StringDecoder.lookupText("")

    @JvmField val KEY_27: String = StringDecoder.lookupText("")

    @JvmField val KEY_28: String = StringDecoder.lookupText("")

    @JvmField val KEY_29: String = StringDecoder.lookupText("")

    @JvmField val KEY_30: String = StringDecoder.lookupText("")

    @JvmField val KEY_31: String = StringDecoder.lookupText("")

    @JvmField val KEY_32: String = StringDecoder.lookupText("")

    @JvmField val KEY_33: String = StringDecoder.lookupText("")

    @JvmField val KEY_34: String = StringDecoder.lookupText("")

    @JvmField val KEY_35: String = StringDecoder.lookupText("")

    @JvmField val KEY_36: String = StringDecoder.lookupText("")

    @JvmField val KEY_37: String = StringDecoder.lookupText("")

    @JvmField val KEY_38: String = StringDecoder.lookupText("")

    @JvmField val KEY_39: String = StringDecoder.lookupText("")

    @JvmField val KEY_40: String = StringDecoder.lookupText("")

    @JvmField val KEY_41: String = StringDecoder.lookupText("")

    @JvmField val KEY_42: String = StringDecoder.lookupText("")

    @JvmField val KEY_43: String = StringDecoder.lookupText("")

    @JvmField val KEY_44: String = StringDecoder.lookupText("")

    @JvmField val KEY_45: String = StringDecoder.lookupText("")

    @JvmField val KEY_46: String = StringDecoder.lookupText("")

    @JvmField val KEY_47: String = StringDecoder.lookupText("")

    @JvmField val KEY_48: String = StringDecoder.lookupText("")

    @JvmField val KEY_49: String = StringDecoder.lookupText("")

    @JvmField val KEY_50: String = StringDecoder.lookupText("")

    @JvmField val KEY_51: String = StringDecoder.lookupText("")

    @JvmField val KEY_52: String = StringDecoder.lookupText("")

    @JvmField val KEY_53: String = StringDecoder.lookupText("")

    @JvmField val KEY_54: String = StringDecoder.lookupText("")

    @JvmField val KEY_55: String = StringDecoder.lookupText("")

    @JvmField val KEY_56: String = StringDecoder.lookupText("")

    @JvmField val KEY_57: String = StringDecoder.lookupText("")

    @JvmField val KEY_58: String = StringDecoder.lookupText("")

    @JvmField val KEY_59: String = StringDecoder.lookupText("")

    @JvmField val KEY_60: String = StringDecoder.lookupText("")

    @JvmField val KEY_61: String = StringDecoder.lookupText("")

    /**
     * The last key follows the same rule as the others: its value is fixed once initialisation has
     * run.
     */
    @JvmField val KEY_62: String = StringDecoder.lookupText("")
}
