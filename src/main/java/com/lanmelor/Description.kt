/*
 * Serializable model holding one description text, with a default used when the field is missing.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class Description(
    val description: String = ""
)
