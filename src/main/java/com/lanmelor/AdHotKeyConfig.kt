/*
 * Serializable config pairing ad package names with hot keys, both empty by default.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class AdHotKeyConfig(
    public val adPackageNameList: List<String> = emptyList(),
    public val hotKeyList: List<String> = emptyList()
){
    /**
     * Copies hotKeyList into a new array on each call.
     */
    fun getHotKeyArray(): Array<String> {
        return hotKeyList.toTypedArray()
    }
}
