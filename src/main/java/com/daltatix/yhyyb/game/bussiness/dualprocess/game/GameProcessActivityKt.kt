/*
 * Declares a Koin module whose named scope supplies one RedPacketTipsHelper per scope instance,
 * created on first request.
 */
@file:JvmName("GameProcessActivityKt")

package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.StringLookup
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val gameProcessModule = module {
    scope(named(StringLookup.decode(""))) {
        scoped {
            RedPacketTipsHelper()
        }
    }
}
