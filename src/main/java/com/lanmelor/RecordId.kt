/*
 * Serializable wrapper for a Long id; a missing id decodes to -1.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class RecordId(val id: Long = -1)
