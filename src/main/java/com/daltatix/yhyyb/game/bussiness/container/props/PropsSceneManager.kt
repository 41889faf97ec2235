package com.daltatix.yhyyb.game.bussiness.container.props

import com.lanmelor.DebugLogger2
import com.lanmelor.ScopeParameters
import com.lanmelor.StringDecoder
import org.koin.java.KoinJavaComponent

// Resolves the PropsSceneManager from the Koin scope registered under the game container tag.
fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val propsSceneManager: PropsSceneManager? = KoinJavaComponent.getKoin().H(gameContainerTag)
        ?.p(
            PropsSceneManager::class,
            null
        ) { ScopeParameters.parametersOf(gameContainerTag) }
    if (propsSceneManager == null) {
        DebugLogger2.info(StringDecoder.lookupText(""))
    }
    return propsSceneManager
}
