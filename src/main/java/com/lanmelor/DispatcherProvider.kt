package com.lanmelor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher the app's long-lived scopes run on. */
object DispatcherProvider {
    fun scopeDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
