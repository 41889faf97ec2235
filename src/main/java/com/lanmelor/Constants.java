/*
 * Holds seven string constants, each resolved once through StringLookup when the interface is
 * first initialized.
 */
package com.lanmelor;

/**
 * 应用常量接口
 */
public interface Constants {

    String keyA = StringLookup.lookupText("");
    String keyB = StringLookup.lookupText("");
    String keyC = StringLookup.lookupText("");
    String keyD = StringLookup.lookupText("");
    String keyE = StringLookup.lookupText("");
    String keyF = StringLookup.lookupText("");
    String keyG = StringLookup.lookupText("");
}
