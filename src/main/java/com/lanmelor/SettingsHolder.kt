/*
 * Serializable wrapper holding one PageResult, a new default one when none is supplied.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class SettingsHolder(private val settings: PageResult = PageResult()) {

    companion object

    fun getSettingsRef(): PageResult {
        return settings
    }
}
