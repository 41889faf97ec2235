package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/** A game page's sound effects, held in the page's Koin scope: the red packet's flight and a popup. */
class GameContainerComponent {
    private val player = SoundEffectPlayer(GameBusinessSdk.application)

    fun play() {
        if (GameBusinessSdk.isSoundEnabled()) player.loadSound(R.raw.wan_game_business_red_packet_fly)
    }

    fun notifyPopupShown() {
        if (GameBusinessSdk.isSoundEnabled()) player.loadSound(R.raw.wan_game_business_popup_shown)
    }

    fun clear() {
        player.release()
    }
}
