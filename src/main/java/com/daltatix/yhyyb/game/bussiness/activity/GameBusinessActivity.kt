/*
 * Shows a game inside the container activity. launch packs the type, id and name into intent
 * extras. onCreate calls requestGame, which builds a GameBusinessFragment from those extras and
 * swaps it into fragment_container. onOpenOtherGame rewrites the id and name on the current intent
 * and runs the same path again, so the activity switches games in place.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment

/**
 * 游戏业务页面
 */
internal class GameBusinessActivity : GameContainerActivity() {
    companion object {
        /**
         * Set in onCreate and cleared in onDestroy. It is shared by all instances, so when one
         * instance is destroyed the flag is cleared even if another is still alive.
         */
        var isCreate: Boolean = false

        fun launch(context: Context, gameType: String, gameAppId: String, gameName: String) {
            val intent =
                Intent(context, GameBusinessActivity::class.java).apply {
                    putExtra(StringLookup.decode(""), gameType)
                    putExtra(StringLookup.decode(""), gameAppId)
                    putExtra(StringLookup.decode(""), gameName)
                    // NEW_TASK lets startActivity succeed even when the caller passes a context
                    // that is not an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            context.startActivity(intent)
        }
    }

    private var gameBusinessFragment: GameBusinessFragment? = null

    private fun initialGame() {
        // A type that matches neither decoded value leaves gameBusinessFragment unchanged, so
        // requestGame either re-commits the previous fragment or commits nothing.
        when (intent.getStringExtra(StringLookup.decode("")) ?: "") {
            StringLookup.decode(""), StringLookup.decode("") -> {
                initialNormalGame()
            }
        }
    }

    private fun initialNormalGame() {
        val gameAppId = intent.getStringExtra(StringLookup.decode("")) ?: ""
        val gameName = intent.getStringExtra(StringLookup.decode("")) ?: ""
        // If the hit-by extra is missing, a decoded default is used. The result is copied into
        // both the inherited type field and the fragment arguments.
        val hitBy = intent.getStringExtra(StringLookup.decode("")) ?: StringLookup.decode("")
        type = hitBy
        gameBusinessFragment = GameBusinessFragment().apply {
            arguments = Bundle().also {
                it.putString(StringLookup.decode(""), hitBy)
                it.putString(StringLookup.decode(""), gameAppId)
                it.putString(StringLookup.decode(""), gameName)
            }
        }
    }

    private fun requestGame() {
        initialGame()
        // The fragment is null when the type did not match, and in that case no transaction runs.
        // Committing with state loss allowed lets the swap happen after state is saved, but it may
        // then be lost on restore.
        gameBusinessFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it)
                .commitAllowingStateLoss()
        }
    }

    override fun getGameFragment(): GameContainerFragment? {
        return gameBusinessFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCreate = true
        setContentView(R.layout.wan_game_business_activity_game_business)
        requestGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        isCreate = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is only logged; its extras are not applied and no new game is loaded.
        Logger.instance.report(StringLookup.decode("") + intent)
    }

    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // The type extra is kept as it was, so initialGame takes the same branch and builds a
        // fresh fragment for the new id and name.
        intent.putExtra(StringLookup.decode(""), gameAppId)
        intent.putExtra(StringLookup.decode(""), gameAppName)
        requestGame()
    }
}
