/*
 * Maps lifecycle events onto the game fragment's notify calls.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.FlowCollector

/** The main-process activity paused or resumed: tell the game page. */
internal class LifecycleCollector(private val fragment: GameProcessFragment) : FlowCollector<Lifecycle.Event> {
    override suspend fun emit(value: Lifecycle.Event) {
        // Only resume and pause reach the fragment; every other event, stop and destroy included,
        // falls into the empty branch.
        when (value) {
            Lifecycle.Event.ON_RESUME -> fragment.notifyOnResume()
            Lifecycle.Event.ON_PAUSE -> fragment.notifyOnPause()
            else -> {}
        }
    }
}
