/*
 * Serializable wrapper exposing one integer value that defaults to zero.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class EnterAudit(private val enterAudit: Int = 0) {

    companion object

    val enterAuditValue: Int
        get() = enterAudit
}
