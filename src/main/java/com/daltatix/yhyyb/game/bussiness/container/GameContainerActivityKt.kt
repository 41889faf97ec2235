/*
 * Declares a Koin module whose named scope holds one shared instance of each per-game object:
 * bridge proxy, event queue, props manager, timer and helpers.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.lanmelor.GameContainerComponent
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.VipController
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import org.koin.core.qualifier.named
import org.koin.dsl.module

val gameContainerModule = module {
    // The scope name comes from a lookup call and is computed once, when the module is defined.
    val scopeId = StringLookup.lookupText("")
    scope(named(scopeId)) {
        // The bridge callback must be supplied as a resolution parameter; later lookups in the
        // same scope reuse the cached proxy.
        scoped { (jsBridge: IBridgeCallback) ->
            GameContainerBridgeInterfaceProxy(jsBridge)
        }
        // This caller-supplied scopeId parameter shadows the outer scope name.
        scoped { (scopeId:String) ->
            GameEventQueue(scopeId)
        }
        scoped { (scopeId:String) ->
            PropsSceneManager(scopeId)
        }
        // These need no parameters, so they resolve without parametersOf.
        scoped { GameTimeStatistician() }
        scoped { GameContainerComponent() }
        scoped { VipController() }
        scoped { RedPacketTipsHelper() }
    }
}
