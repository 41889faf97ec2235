/*
 * A game container screen whose behaviour depends on a run type read from the fragment arguments.
 * For one run type, leaving the page and a first-load error both ask GameBusinessSdk.adHandler to
 * exit the game instead of using the container's default handling. The splash ad is skipped
 * whenever adHandler reports that it has its own splash ad. On view creation the fragment starts
 * loading and, for two particular game ids, starts first-load timing and sends a load event with a
 * session built from two argument strings.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.View
import com.lanmelor.JsCallback
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment

class GameBusinessFragment : GameContainerFragment() {

    /**
     * This is set once the first-load error path has exited the game, so later showErrorView calls
     * on that path return early.
     */
    private var hasError: Boolean = false
    /**
     * The value is read lazily on first use, and later changes to the arguments are not seen. If
     * the argument is missing, a looked-up default is used instead.
     */
    private val runType by lazy {
        arguments?.getString(StringLookup.get("")) ?: StringLookup.get("")
    }

    override fun exitPage() {
        if (runType == StringLookup.get("")) {
            val mGameHostCallbacks = GameBusinessSdk.adHandler
            mGameHostCallbacks?.exitGame()
        } else {
            super.exitPage()
        }
    }

    /**
     * Example: when adHandler exists and hasSplashAd is true, this returns false whatever the run
     * type. Otherwise the result depends on runType alone.
     */
    override fun needSplashAd(): Boolean {
        val mGameHostCallbacks = GameBusinessSdk.adHandler
        if (mGameHostCallbacks != null && mGameHostCallbacks.hasSplashAd()) {
            return false
        }
        return runType != StringLookup.get("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLoading()
        arguments?.let {
            // When the game id is missing, the load event is skipped, even though startLoading has
            // already run.
            val gameId = it.getString(StringLookup.get("")) ?: return@let
            if (gameId == StringLookup.get("") || gameId == StringLookup.get("")) {
                startRecordFirstLoadTime()
                // Missing argument strings become "" rather than null when the session is built.
                val session = GameContainer.createSimple(
                    it.getString(StringLookup.get("")) ?: "",
                    it.getString(StringLookup.get("")) ?: ""
                )
                bridgeInterfaceProxy.onLoadEvent(gameId, session)
            }
        }
    }

    /**
     * This and the following video, dialog and answer overrides have empty bodies, so calling them
     * has no effect in this fragment.
     */
    override fun showVideoView() {

    }

    override fun hideVideoView() {

    }

    override fun playNextVideo() {

    }

    override fun playLastVideo() {

    }

    override fun pauseVideo() {

    }

    override fun resumeVideo() {

    }

    override fun setUserAgeVideoType(userAge: String) {

    }

    override fun setUserGenderVideoType(userGender: String) {

    }

    override fun showNoNetworkDialog() {

    }

    override fun setVideoQuestionListener(callback: JsCallback) {

    }

    override fun reportAnswer(index: Int) {

    }

    /**
     * For the special run type, once the first load is over, the container's error view is shown.
     * During the first load, the first call exits the game and marks a load error, and later calls
     * do nothing. Other run types always show the container's error view.
     */
    override fun showErrorView() {
        if (runType == StringLookup.get("")) {
            //只管第一次
            if (!isFirstLoadGame) {
                super.showErrorView()
            } else {
                if (hasError) {
                    return
                }
                // This returns without setting hasError, so a later call made with an activity
                // attached can still exit the game.
                if (getActivity() == null) {
                    return
                }
                val mGameHostCallbacks = GameBusinessSdk.adHandler
                mGameHostCallbacks?.exitGame()
                hasError = true
                super.markLoadError()
            }
        } else {
            super.showErrorView()
        }
    }
}
