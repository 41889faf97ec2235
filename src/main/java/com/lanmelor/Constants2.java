/*
 * Holds four shared string constants, each resolved once through StringLookup when the interface
 * initializes.
 */
package com.lanmelor;

public interface Constants2 {
    String VALUE_ONE=StringLookup.lookupText("");
    String VALUE_TWO=StringLookup.lookupText("");
    String VALUE_THREE=StringLookup.lookupText("");
    String VALUE_FOUR=StringLookup.lookupText("");

}
