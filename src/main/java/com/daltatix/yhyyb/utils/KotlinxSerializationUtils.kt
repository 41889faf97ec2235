/*
 * Holds one Json, built once in the companion from KotlinxJsonConfig. The instance methods
 * delegate to it, so all calls through this class share its settings, and decode lets parse errors
 * propagate.
 */
package com.daltatix.yhyyb.utils

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/** The app's one kotlinx [Json], set up by [KotlinxJsonConfig]. */
class KotlinxSerializationUtils {
    fun json(): Json = json

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
        json.encodeToString(serializer, value)

    fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T =
        json.decodeFromString(deserializer, string)

    companion object {
        val json: Json = Json(builderAction = KotlinxJsonConfig)
        val instance = KotlinxSerializationUtils()
    }
}
