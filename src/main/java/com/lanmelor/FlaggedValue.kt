/*
 * Pairs a fixed ClassifyVO with a mutable flag, initially false, changed only through setFlag.
 */
package com.lanmelor

data class FlaggedValue(
    private val value: ClassifyVO,
    private var flag: Boolean = false
) {

    fun getValueItem(): ClassifyVO {
        return value
    }

    fun isFlagSet(): Boolean {
        return flag
    }

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }
}
