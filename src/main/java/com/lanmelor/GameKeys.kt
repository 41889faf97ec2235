/*
 * Holds thirty-seven string constants that StringDecoder turns into plain text when the object is
 * first used, and hands each out through its own getter, plus one value chosen at call time from a
 * GameBusinessSdk flag. The fields are computed during the object's one-time initialization, so
 * every getter after that just returns a stored string. Because all fields decode together, a
 * decode that throws during that step leaves the whole object unusable, and later accesses fail as
 * well.
 */
package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * Kotlin initializes this object once, on first access to any member, under JVM
 * class-initialization locking, so concurrent first callers see the same decoded values.
 */
object GameKeys {
    // Encoded constants, decoded once when the object is initialized
    private val firstValue = StringDecoder.decode("")
    private val secondValue = StringDecoder.decode("")
    private val thirdValue = StringDecoder.decode("")
    private val fourthValue = StringDecoder.decode("")
    private val fifthValue = StringDecoder.decode("")
    private val sixthValue = StringDecoder.decode("")
    private val seventhValue = StringDecoder.decode("")
    private val eighthValue = StringDecoder.decode("")
    private val ninthValue = StringDecoder.decode("")
    private val tenthValue = StringDecoder.decode("")
    private val eleventhValue = StringDecoder.decode("")
    private val twelfthValue = StringDecoder.decode("")
    private val thirteenthValue = StringDecoder.decode("")
    private val fourteenthValue = StringDecoder.decode("")
    private val fifteenthValue = StringDecoder.decode("")
    private val sixteenthValue = StringDecoder.decode("")
    private val seventeenthValue = StringDecoder.decode("")
    private val eighteenthValue = StringDecoder.decode("")
    private val nineteenthValue = StringDecoder.decode("")
    private val twentiethValue = StringDecoder.decode("")
    private val twentyFirstValue = StringDecoder.decode("")
    private val twentySecondValue = StringDecoder.decode("")
    private val twentyThirdValue = StringDecoder.decode("")
    private val twentyFourthValue = StringDecoder.decode("")
    private val twentyFifthValue = StringDecoder.decode("")
    private val twentySixthValue = StringDecoder.decode("")
    private val twentySeventhValue = StringDecoder.decode("")
    private val twentyEighthValue = StringDecoder.decode("")
    private val twentyNinthValue = StringDecoder.decode("")
    private val thirtiethValue = StringDecoder.decode("")
    private val thirtyFirstValue = StringDecoder.decode("")
    private val thirtySecondValue = StringDecoder.decode("")
    private val thirtyThirdValue = StringDecoder.decode("")
    private val thirtyFourthValue = StringDecoder.decode("")
    private val thirtyFifthValue = StringDecoder.decode("")
    private val thirtySixthValue = StringDecoder.decode("")
    private val thirtySeventhValue = StringDecoder.decode("")

    // Picks one of two values depending on the SDK flag
    fun sdkModeKey(): String {
        // Unlike the other getters, this decodes on every call and reads the flag each time, so
        // its result tracks the flag's current state and costs one decode per call.
        return if (GameBusinessSdk.isVibrationEnabled())
            StringDecoder.decode("")
        else
            StringDecoder.decode("")
    }
    /**
     * Each getter returns the field with the matching ordinal name; the getters appear in no
     * numeric order, so match by name, not position, when adding or removing one.
     */
    fun eleventhKey(): String {
        return eleventhValue
    }
    fun tenthKey(): String {
        return tenthValue
    }
    fun fourteenthKey(): String {
        return fourteenthValue
    }
    fun sixthKey(): String {
        return sixthValue
    }
    fun twentiethKey(): String {
        return twentiethValue
    }
    fun twelfthKey(): String {
        return twelfthValue
    }
    fun fifthKey(): String {
        return fifthValue
    }
    fun twentyNinthKey(): String {
        return twentyNinthValue
    }
    fun thirtySeventhKey(): String {
        return thirtySeventhValue
    }
    fun thirtySixthKey(): String {
        return thirtySixthValue
    }
    fun thirtyFifthKey(): String {
        return thirtyFifthValue
    }
    /**
     * Calling any getter before the object is initialized triggers decoding of all thirty-seven
     * fields, not just the one requested.
     */
    fun fourthKey(): String {
        return fourthValue
    }
    fun thirtiethKey(): String {
        return thirtiethValue
    }
    fun eighthKey(): String {
        return eighthValue
    }
    fun thirtySecondKey(): String {
        return thirtySecondValue
    }
    fun twentyThirdKey(): String {
        return twentyThirdValue
    }
    fun thirtyThirdKey(): String {
        return thirtyThirdValue
    }
    fun twentySecondKey(): String {
        return twentySecondValue
    }
    fun twentyFourthKey(): String {
        return twentyFourthValue
    }
    fun seventhKey(): String {
        return seventhValue
    }
    fun twentyFifthKey(): String {
        return twentyFifthValue
    }
    fun thirtyFourthKey(): String {
        return thirtyFourthValue
    }
    fun sixteenthKey(): String {
        return sixteenthValue
    }
    fun fifteenthKey(): String {
        return fifteenthValue
    }
    fun twentyFirstKey(): String {
        return twentyFirstValue
    }
    /**
     * Each of the thirty-seven fields is reachable through exactly one getter, including the first
     * and second values.
     */
    fun firstKey(): String {
        return firstValue
    }
    fun secondKey(): String {
        return secondValue
    }
    fun ninthKey(): String {
        return ninthValue
    }
    fun thirteenthKey(): String {
        return thirteenthValue
    }
    fun thirdKey(): String {
        return thirdValue
    }
    fun thirtyFirstKey(): String {
        return thirtyFirstValue
    }
    fun nineteenthKey(): String {
        return nineteenthValue
    }
    fun seventeenthKey(): String {
        return seventeenthValue
    }
    fun eighteenthKey(): String {
        return eighteenthValue
    }
    fun twentySeventhKey(): String {
        return twentySeventhValue
    }
    fun twentyEighthKey(): String {
        return twentyEighthValue
    }
    /**
     * The String return type means every getter yields a non-null value, assigned once during
     * initialization.
     */
    fun twentySixthKey(): String {
        return twentySixthValue
    }
}
