/*
 * Gives Gson a tree adapter matching the requested raw type that deserializes through
 * GsonExcludeNullAdapter; binding uses the constructor's Gson, not create's argument.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken

class GsonExcludeNullFactory(originGson: Gson) : TypeAdapterFactory {
    private val gson = originGson
    private val adapter = GsonExcludeNullAdapter(originGson)

    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        return TreeTypeAdapter.newFactoryWithMatchRawType(type, adapter)
            .create(this.gson, type)
    }
}
