/*
 * Pairs a success flag with an accompanying from string.
 */
package com.lanmelor

data class SuccessResult(val isSuccess: Boolean, val from: String)
