/*
 * Holds two fixed pools of looked-up texts plus a title, and returns a random entry from either
 * pool.
 */
package com.lanmelor;

public class RandomStringPicker {
    public static String[] firstPool = {
            StringLookup.lookupText(""), // 1
            StringLookup.lookupText(""), // 2
            StringLookup.lookupText(""), // 3
            StringLookup.lookupText(""), // 4
    };

    public static String[] secondPool = {
            StringLookup.lookupText(""), // 1
            StringLookup.lookupText(""), // 2
            StringLookup.lookupText(""), // 3
            StringLookup.lookupText(""), // 4
            StringLookup.lookupText(""), // 5
            StringLookup.lookupText(""), // 6
            StringLookup.lookupText(""), // 7
            StringLookup.lookupText(""), // 8
    };

    public static String title = StringLookup.lookupText("");

    /**
     * Draws an int from 0 to 9999 and takes it modulo the pool size; 9999 % 4 = 3 picks the last
     * entry. Because 10000 divides evenly by 4 and by 8, every entry is equally likely. An empty
     * pool would throw ArithmeticException.
     */
    public static String randomFromFirstPool() {
        int rand = (int) (Math.random() * 10000);

        return firstPool[rand % firstPool.length];
    }

    /**
     * Same scheme as the first pool; 10000 / 8 = 1250 draws map to each entry.
     */
    public static String randomFromSecondPool() {
        int rand = (int) (Math.random() * 10000);

        return secondPool[rand % secondPool.length];
    }
}
