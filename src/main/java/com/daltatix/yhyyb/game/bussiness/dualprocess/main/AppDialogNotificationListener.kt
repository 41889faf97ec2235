/*
 * Routes SDK callbacks for the game page into the fragment's current UI builder. Each tagged
 * callback first returns early in any of these cases: the fragment has no view, the game has not
 * loaded, there is no context or builder, or the tag differs from the context's toString(). Only
 * the page that owns the event reacts. A callback that passes these checks is handled according to
 * the builder's runtime type, and builders of other types ignore it. Resume requests carry no tag
 * and skip the view and load checks; they sync a controller resolved by the context string, resume
 * the builder and tell the bridge proxy the page is shown.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import com.lanmelor.GameSdkCallback
import com.lanmelor.OutsideRewardView
import com.lanmelor.StringLookup
import com.lanmelor.KoinLocator
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue

/**
 * Keeps a strong reference to the fragment. The fragment adds this listener to GameBusinessSdk in
 * onViewCreated and removes it in onDestroyView.
 */
class AppDialogNotificationListener(private val fragment: GameBusinessFragment) :
    GameSdkCallback {

    override fun onLuckyUser(show: Boolean, tag: String) {
        if (fragment.view == null) return
        if (!fragment.bGameLoaded) return

        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        // Events carry the page's context string, the same key the fragment uses for its Koin
        // scope, so callbacks meant for another page instance are dropped here.
        if (tag != context.toString()) return

        if (uiBuilder is EnhancedRedPacketOutsideGameUIBuilder) {
            val game = fragment.bridgeInterfaceProxy.currentGame
            uiBuilder.showLuckyUserIfNeeded(game, show)
        }
    }

    override fun onRewardProgress(progress: Double, tag: String) {
        if (fragment.view == null) return
        if (!fragment.bGameLoaded) return

        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        if (tag != context.toString()) return

        if (uiBuilder is RedPacketOutsideGameUIBuilder) {
            uiBuilder.setProgress(progress)
        }
    }

    override fun onTagReceived(tag: String) {

    }

    override fun onResumeRequested() {
        val context = fragment.context ?: return
        val vipController = KoinLocator.resolve(context.toString())
        vipController?.syncFromUser()

        fragment.uiBuilder?.onResume()

        fragment.bridgeInterfaceProxy.onPageShow()
    }

    override fun onRewardStateChanged(
        canReward: Boolean,
        isFinish: Boolean,
        isAutoStart: Boolean,
        isAutoPass: Boolean,
        tag: String
    ) {

        if (fragment.view == null) return
        if (!fragment.bGameLoaded) return
        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        if (tag != context.toString()) return

        // An OutsideRewardView completes the page's queued event only when the flow finished,
        // auto-started or auto-passed. A RedPacket builder is released whatever the flags are.
        if (uiBuilder is OutsideRewardView) {
            if (isFinish || isAutoStart || isAutoPass) {
                getGameEventQueue(context.toString())?.eventCompleted()
            }
        } else if (uiBuilder is RedPacketOutsideGameUIBuilder) {
            uiBuilder.release()
        }
    }

    override fun onRetryRequested(retry: Boolean, tag: String) {
        if (fragment.view == null) return
        if (!fragment.bGameLoaded) return

        val context = fragment.context ?: return
        val builder = fragment.uiBuilder ?: return
        if (tag != context.toString()) return

        if (builder is RedPacketOutsideGameUIBuilder) {
            val game = fragment.bridgeInterfaceProxy.currentGame
            builder.onRetry(game, retry)
        }
    }
}
