/*
 * Holds two shared strings, each read once from StringLookup when the class is first loaded.
 */
package com.lanmelor;

public class AppConstants {
    public static final String PRIMARY_TEXT = StringLookup.lookupText("");

    public static final String SECONDARY_TEXT = StringLookup.lookupText("");
}
