package com.lanmelor

import org.koin.java.KoinJavaComponent

/** The [GameContainerComponent] held in the Koin scope of one game page. */
object ScopeLocator {
    @JvmStatic
    fun findService(id: String): GameContainerComponent? {
        return KoinJavaComponent.getKoin().getScopeOrNull(id)?.get<GameContainerComponent>(
            GameContainerComponent::class,
            null,
            null
        )
    }

    @JvmStatic
    fun get(id: String): GameContainerComponent? = findService(id)

    @JvmStatic
    fun find(id: String): GameContainerComponent? = findService(id)
}
