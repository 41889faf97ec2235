/*
 * Relays requests to leave the running game for another one. Producers call notifyOpenOtherGame,
 * and collectors of openOtherGameFlow receive an event that pairs the current and the target
 * GameContainer.
 */
package com.daltatix.yhyyb.game.bussiness.container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.lanmelor.GameContainer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class GameContainerViewModel : ViewModel() {

    companion object {

        fun getInstance(viewModelStoreOwner: ViewModelStoreOwner): GameContainerViewModel {
            return ViewModelProvider(viewModelStoreOwner).get(GameContainerViewModel::class.java)
        }
    }

    /**
     * With no replay and no buffer, emit suspends until every subscriber has taken the event, and
     * an event emitted while nobody collects is dropped.
     */
    private val _openOtherGameFlow = MutableSharedFlow<OpenOtherGameEvent>()
    val openOtherGameFlow: SharedFlow<OpenOtherGameEvent> =
        _openOtherGameFlow.asSharedFlow()

    data class OpenOtherGameEvent(val currentRequest: GameContainer, val targetRequest: GameContainer)

    fun notifyOpenOtherGame(
        currentGameRequest: GameContainer, gameAppId: String, gameAppName: String
    ) {
        // Emitting inside viewModelScope keeps the suspending emit off the caller's thread, and
        // the emit stops once the ViewModel is cleared.
        viewModelScope.launch {
            val targetRequest = GameContainer(gameAppId, gameAppName)
            _openOtherGameFlow.emit(
                OpenOtherGameEvent(currentGameRequest, targetRequest)
            )
        }
    }
}
