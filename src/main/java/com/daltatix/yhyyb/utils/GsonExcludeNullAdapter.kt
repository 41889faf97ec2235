/*
 * Removes JSON null object members and null array entries at every nesting depth, then lets the
 * wrapped Gson bind the cleaned tree to the requested type. deserialize picks the object or array
 * walker for the root, and the two walkers recurse into each other for nested containers.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.LinkedList

internal class GsonExcludeNullAdapter(private val gson: Gson) : JsonDeserializer<Any> {

    private fun removeNullsFromArray(array: JsonArray) {
        val nullIndices = LinkedList<Int>()
        var index = 0
        for (element in array) {
            if (element.isJsonNull) {
                // 因为要从后往前删除, 所以要从链表头添加下标.
                nullIndices.addFirst(index)
            } else if (element.isJsonObject) {
                removeNullsFromObject(element.asJsonObject)
            } else if (element.isJsonArray) {
                removeNullsFromArray(element.asJsonArray)
            }
            index++
        }
        // Removal happens after the loop because removing while iterating would disturb the
        // iteration. With nulls at 1 and 3 the list holds [3, 1], so index 3 goes first and index
        // 1 still names the original element; removing 1 first would shift the second null to
        // index 2.
        for (idx in nullIndices) {
            array.remove(idx)
        }
    }

    private fun removeNullsFromObject(jsonObject: JsonObject) {
        val nullKeys: MutableList<String> = ArrayList()
        for (key in jsonObject.keySet()) {
            val element = jsonObject[key]
            if (element.isJsonNull) {
                nullKeys.add(key)
            } else if (element.isJsonObject) {
                removeNullsFromObject(element.asJsonObject)
            } else if (element.isJsonArray) {
                removeNullsFromArray(element.asJsonArray)
            }
        }
        // Keys are removed only after walking keySet, since removing entries during that iteration
        // would invalidate it.
        for (nullKey in nullKeys) {
            jsonObject.remove(nullKey)
        }
    }

    override fun deserialize(
        json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?,
    ): Any {
        if (json != null && json.isJsonObject) {
            val jsonObject = json.asJsonObject
            removeNullsFromObject(jsonObject)
            return gson.fromJson(jsonObject, typeOfT)
        } else if (json != null && json.isJsonArray) {
            val array = json.asJsonArray
            removeNullsFromArray(array)
            return gson.fromJson(array, typeOfT)
        }
        // Primitive, JsonNull and null roots go to Gson unchanged.
        return gson.fromJson(json, typeOfT)
    }
}
