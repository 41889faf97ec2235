/*
 * Handles the splash view closing. It sets the fragment's isFinishSplashAd once and ignores
 * repeated closes. The builder's data is bound immediately only if the game launch has already
 * finished; otherwise finishGameLaunch does it later.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView

class SplashAdLoadingCallback(private val fragment: GameBusinessFragment) :
    GameBusinessSplashAdLoadingView.SplashCloseCallback {

    override fun onClosed() {
        if (fragment.isFinishSplashAd) return

        fragment.isFinishSplashAd = true
        if(fragment.isFinishGameLaunch) {
            Logger.instance.report(StringLookup.lookupText(""))
            fragment.callUIBuilderFinishGameLaunch()
        }else{
            Logger.instance.report(StringLookup.lookupText(""))
        }
    }
}
