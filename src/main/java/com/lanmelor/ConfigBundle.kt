/*
 * Serializable pairing of a PageResult and a name, both defaulted so decoding tolerates missing
 * fields.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ConfigBundle(
    val params: PageResult = PageResult(),
    val name: String = "",
)
