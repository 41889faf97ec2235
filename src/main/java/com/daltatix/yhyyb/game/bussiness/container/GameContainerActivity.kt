/*
 * Base activity for a hosted game that ties a Koin scope and several per-game helpers to its own
 * instance, using this.toString() as the shared id. onCreate starts collecting openOtherGameFlow
 * and creates the scope. Each switch event tears the per-game state down, creates a fresh scope
 * under the same id, clears a global param and passes the target id and name to the subclass.
 * onDestroy tears everything down again. Every touch-down refreshes the statistician's last start
 * time, and back presses go to the game fragment first.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.lanmelor.GlobalParams
import com.lanmelor.Logger
import com.lanmelor.ScopeLocator
import com.lanmelor.ServiceLocator
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

abstract class GameContainerActivity : AppCompatActivity() {
    /**
     * Null before the first create and after each destroy, so close is skipped when no scope is
     * held.
     */
    private var koinScope: Scope? = null

    companion object{
        @JvmField
        val TYPE_GAME_SPLASH = StringLookup.lookupText("")
        @JvmField
        val TYPE_GAME_NORMAL = StringLookup.lookupText("")
        @JvmField
        val TYPE_GAME_TEST = StringLookup.lookupText("")

        @JvmField
        val KEY_RUN_TYPE = StringLookup.lookupText("")
        @JvmField
        val KEY_GAME_ID = StringLookup.lookupText("")
        @JvmField
        val KEY_GAME_NAME = StringLookup.lookupText("")
        @JvmField
        val KEY_GAME_TEST_URL = StringLookup.lookupText("")
    }
    var type :String = ""

    abstract fun onOpenOtherGame(gameAppId: String, gameAppName: String)
    abstract fun getGameFragment(): GameContainerFragment?

    private fun createKoinScope() {
        // The same toString id is used by destroyKoinScope and the locators, so everything
        // registered for this activity is found again under it.
        val scopeId = this.toString()
        koinScope = getKoin().createScope(
            scopeId,
            named(StringLookup.lookupText(""))
        )
    }

    /**
     * Each lookup is null-safe, so a helper that was never registered for this id is simply
     * skipped before the Koin scope itself is closed.
     */
    private fun destroyKoinScope() {
        val scopeId = this.toString()
        // 手动销毁与当前游戏（页面）相关的所有单例属性（实例）
        getGameEventQueue(scopeId)?.clearEvents() // 手动清除与当前游戏（页面）相关的所有游戏事件
        getPropsSceneManager(scopeId)?.reset() // 手动重置与当前游戏（页面）相关的所有游戏道具
        StatisticianLocator.getStatistician(scopeId)?.release()  // 手动停止埋点缓存
        ScopeLocator.get(this.toString())?.clear() // 手动清除ScopeService
        ServiceLocator.get(this.toString())?.release() // 手动释放service
        koinScope?.close() // 手动销毁当前游戏的所有实例
        // Cleared so a second teardown without a create in between does not close the same scope
        // twice.
        koinScope = null
    }

    internal fun openOtherGame(openOtherGameEvent: GameContainerViewModel.OpenOtherGameEvent) {
        val currentAppId = openOtherGameEvent.currentRequest.key
        val currentAppName = openOtherGameEvent.currentRequest.label
        val targetAppId = openOtherGameEvent.targetRequest.key
        val targetAppName = openOtherGameEvent.targetRequest.label
        Logger.report(StringLookup.lookupText("") + currentAppId + "-" + currentAppName + StringLookup.lookupText("") + targetAppId + "-" + targetAppName)
        // Destroy runs before create, so the new scope reuses the unchanged toString id only after
        // the old one is closed.
        destroyKoinScope()
        createKoinScope()
        removeGlobalCrowdParam()
        onOpenOtherGame(targetAppId, targetAppName)
    }

    private fun removeGlobalCrowdParam() {
        GlobalParams.remove(StringLookup.lookupText(""))
    }

    /**
     * Only ACTION_DOWN is acted on, and the event is always passed on to the default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    StatisticianLocator.getStatistician(this.toString())?.updateLastStartTime()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        removeGlobalCrowdParam()
    }

    override fun onBackPressed() {
        // The fragment returns true when it handled back itself. A null fragment or a false result
        // falls through to the default back handling and clears the global param.
        if (getGameFragment()?.onBackPressed() != true) {
            super.onBackPressed()
            removeGlobalCrowdParam()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setNavBarVisibility(this,false)
        // Collection runs in lifecycleScope, so it ends with the activity and stops delivering
        // switch events after destruction.
        lifecycleScope.launch {
            GameContainerViewModel.getInstance(this@GameContainerActivity).openOtherGameFlow
                .collect { openOtherGame(it) }
        }
        createKoinScope()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown here covers the scope from onCreate or from the last game switch, whichever is
        // current.
        destroyKoinScope()
    }

}
