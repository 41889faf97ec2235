/*
 * Checks that GameBridgeServiceController.isRemoteReady follows the game activity: it is false
 * once the bridge service is connected with no game, true after a GameProcessActivity is set up,
 * and false again after it is destroyed. The manager service's real binder is registered with
 * Robolectric, so the bind made by the bridge service reaches it.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessManagerService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * GameBridgeService, started in the main process, binds the game process's GameProcessManagerService
 * (ProcessStateCallback) through GameBridgeServiceController: isRemoteReady tells whether the game runs.
 */
@RunWith(RobolectricTestRunner::class)
class GameBridgeServiceControllerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theControllerSeesWhetherTheGameActivityRuns() {
        val app = RuntimeEnvironment.getApplication()
        // A real binder from the manager service, so the controller talks to its actual
        // implementation.
        val managerBinder = Robolectric.buildService(GameProcessManagerService::class.java).create().get().onBind(null)
        // Maps the manager service's intent to that binder so the bridge service's bindService
        // receives it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, GameProcessManagerService::class.java),
            ComponentName(app, GameProcessManagerService::class.java),
            managerBinder
        )
        Robolectric.buildService(GameBridgeService::class.java).create()
        // Delivers the service connection that the bind posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Connected, yet not ready: no game activity exists yet.
        assertFalse(GameBridgeServiceController.instance.isRemoteReady())

        GameProcessActivity.start(app, "1001", "Game", "normal", false, false)
        val game = Robolectric.buildActivity(GameProcessActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertTrue(GameBridgeServiceController.instance.isRemoteReady())

        // The full pause, stop, destroy order runs the game activity's teardown before readiness
        // is checked again.
        game.pause().stop().destroy()
        assertFalse(GameBridgeServiceController.instance.isRemoteReady())
    }
}
