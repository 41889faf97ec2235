/*
 * Json builder block that ignores unknown keys and coerces null or unknown enum inputs to
 * defaults.
 */
package com.daltatix.yhyyb.utils

import kotlinx.serialization.json.JsonBuilder

object KotlinxJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
        json.coerceInputValues = true
    }
}
