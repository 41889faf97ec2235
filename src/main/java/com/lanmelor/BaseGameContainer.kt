/*
 * Abstract base for a game container identified by a tag string. Subclasses must attach a view,
 * bind data and start, while the lifecycle, event, reward and visibility hooks do nothing unless
 * overridden. The event queue and game data are looked up by gameContainerTag on every read, so
 * they may be null and are not cached.
 */
package com.lanmelor

import android.content.Context
import android.view.ViewGroup
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue

abstract class BaseGameContainer(
    val context: Context,
    val gameContainerTag: String
) {

    abstract fun attachView(parent: ViewGroup, container: GameContainer)

    abstract fun bindData(container: GameContainer)

    abstract fun start()

    open fun onBind(container: GameContainer?) = Unit

    open fun onEnter(container: GameContainer, taskRecord: TaskRecord) = Unit

    open fun onExit(container: GameContainer, taskRecord: TaskRecord) = Unit

    open fun onEvent(container: GameContainer, event: TaskValue) = Unit

    open fun onMessage(cashReward: CashReward) = Unit

    open fun onReward(container: GameContainer, reward: RewardConfig) = Unit

    open fun onVisibilityChanged(visible: Boolean) = Unit

    open fun onResume() = Unit

    /**
     * Defaults to true, so a subclass that does not override this reports that it can handle back.
     */
    open fun canHandleBack(): Boolean = true

    open fun onDetach() = Unit

    val gameEventQueue: GameEventQueue?
        get() = getGameEventQueue(gameContainerTag)

    val gameData: RedPacketTipsHelper?
        get() = ServiceLocator.resolve(gameContainerTag)

}
