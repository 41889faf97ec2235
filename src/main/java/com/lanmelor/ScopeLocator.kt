@file:JvmName("ScopeLocator")

package com.lanmelor

import org.koin.java.KoinJavaComponent

fun findService(id: String): ScopeService? {
    return KoinJavaComponent.getKoin().H(id)?.p(
        ScopeService::class,
        null,
        null
    )
}
