package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import com.lanmelor.BroadcastSender
import com.lanmelor.GameCallbackInterface
import com.lanmelor.TaskCallback
import com.lanmelor.VerifyInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import wendu.dsbridgex5.DWebView

/**
 * The dual-process game: GameContainerController starts GameProcessActivity (process ":game"), which
 * opens the main-process layer GameBusinessActivity and waits for its events by broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class GameProcessActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** A game opened from the app (GameContainerController) in the dual-process mode. */
    private fun startGameProcess(): ActivityController<GameProcessActivity> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        GameContainerController.instance.setProcessType(2)
        assertTrue(GameContainerController.instance.isDualProcess())
        GameContainerController.instance.startGameById("1001", "Game")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(GameProcessActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GameProcessActivity::class.java, intent).setup()
    }

    @Test
    fun theGameProcessOpensTheMainLayerAndListensForItsEvents() {
        val app = RuntimeEnvironment.getApplication()
        val game = startGameProcess()
        val activity = game.get()
        shadowOf(Looper.getMainLooper()).idle()

        // The main-process layer, told the game activity's key so its broadcasts are addressed to it.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.toString() in next.extras!!.keySet().map { next.extras!!.getString(it) })

        assertEquals(1, shadowOf(app).registeredReceivers.count { it.intentFilter.hasCategory(activity.toString()) })
        assertNotNull(GlobalContext.get().getScopeOrNull(activity.toString()))
        // The foreground service it starts stops at a blank text (its notification manager's name).
        assertTrue(shadowOf(app).allStartedServices.any {
            it.component!!.className == GameProcessForegroundService::class.java.name
        })

        game.pause().stop().destroy()
        assertEquals(0, shadowOf(app).registeredReceivers.count { it.intentFilter.hasCategory(activity.toString()) })
        assertNull(GlobalContext.get().getScopeOrNull(activity.toString()))
        assertEquals(
            GameProcessForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className
        )
    }

    @Test
    fun theMainLayerWakesTheGameActivityAndAddressesItsLifecycleToIt() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startGameProcess().get()
        val layer = Robolectric.buildActivity(GameBusinessActivity::class.java, shadowOf(activity).nextStartedActivity)
            .create().get()
        // The layer's fragment, made at its start, stops at a blank text (its loading view's progress bar
        // parses a blank colour): the layer is only created here; its lifecycle and binding follow no further.
        val filter = shadowOf(app).registeredReceivers
            .first { it.intentFilter.hasCategory(activity.toString()) }.intentFilter
        val wake = shadowOf(app).broadcastIntents.filter { it.hasCategory(activity.toString()) }
        assertEquals(1, wake.size)
        assertEquals(layer.toString(), wake[0].getStringExtra(""))
        assertTrue(filter.matchAction(wake[0].action))

        BroadcastSender.sendLifecycleBroadcast(Lifecycle.Event.ON_RESUME, activity.toString())
        val lifecycle = shadowOf(app).broadcastIntents.last()
        assertTrue(lifecycle.hasCategory(activity.toString()) && filter.matchAction(lifecycle.action))
        assertEquals(Lifecycle.Event.ON_RESUME.toString(), lifecycle.getStringExtra(""))
        // Stops at blank texts: the data's scheme is blank (no host to match the package authority),
        // and the target, event and value extras all stand under one blank key.

        // GameProcessService, which the layer binds, answers for a live game activity only.
        val verify = VerifyInterface.Stub.asInterface(
            Robolectric.buildService(GameProcessService::class.java).create().get().onBind(null)
        )
        assertTrue(verify.verify(activity.toString()))
        assertFalse(verify.verify("finished-game"))
    }

    @Test
    fun aMainLayerRestoredFromSavedStateShowsItsGameAndWakesTheGameActivity() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startGameProcess().get()
        val layer = Robolectric.buildActivity(GameBusinessActivity::class.java, shadowOf(activity).nextStartedActivity)
            .create(Bundle()).get()
        assertNotNull(layer.findViewById(R.id.fragment_container))
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.hasCategory(activity.toString()) })
    }

    @Test
    fun theMainLayersFragmentAsksTheGameProcessAgainWhenItsServiceReconnects() {
        val activity = startGameProcess().get()
        val layer = Robolectric.buildActivity(GameBusinessActivity::class.java, shadowOf(activity).nextStartedActivity)
            .create().get()
        // Held before its view, which stops at a blank colour; the service connection is its own.
        val fragment = com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessFragment()
        layer.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        val asked = mutableListOf<String?>()
        val gameProcess = object : VerifyInterface.Stub() {
            override fun verify(key: String?): Boolean {
                asked += key
                return false
            }
        }
        fragment.onServiceConnected(null, gameProcess)
        fragment.onServiceDisconnected(null)
        fragment.onServiceConnected(null, gameProcess)
        assertEquals(2, asked.size)
    }

    @Test
    fun theGameFragmentBuildsItsWebViewAndBindsTheBridgeWhenRegistered() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, GameBridgeService::class.java), ComponentName(app, GameBridgeService::class.java),
            Robolectric.buildService(GameBridgeService::class.java).create().get().onBind(null)
        )
        val game = startGameProcess()
        val activity = game.get()
        // The "tag" event would call refreshGame; its broadcast cannot arrive (blank texts), so call it.
        GameProcessActivity::class.java.getDeclaredMethod("refreshGame").apply { isAccessible = true }
            .invoke(activity)
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as GameProcessFragment
        val webView = fragment.mWebView
        assertTrue(webView is DWebView)
        assertEquals(fragment.view, webView!!.parent)
        assertEquals(fragment.bridgeInterfaceImp, fragment.bridgeInterface)
        // Its view made again (detached and attached), the fragment still hears the game's events.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()

        // The "register" event hands on the main layer's key; the fragment binds GameBridgeService for it.
        GameProcessViewModel[activity].gameBusinessRegister("main-layer")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.isBusinessRegister)
        assertEquals("main-layer", fragment.bridgeInterfaceImp.gameId)
        assertTrue(fragment.bridgeInterfaceImp in shadowOf(app).boundServiceConnections)

        // The service's process dies and the system connects the binding again: calls reach the new binder.
        val asked = mutableListOf<String?>()
        val restarted = object : GameCallbackInterface.Stub() {
            override fun call(scopeId: String?, methodName: String?, paramsJson: String?, taskCallback: TaskCallback?) {}
            override fun queryInfo(scopeId: String?, methodName: String?, paramsJson: String?): String? {
                asked += scopeId
                return null
            }
            override fun release(scopeId: String?) {}
            override fun cancel(scopeId: String?) {}
            override fun pause(scopeId: String?) {}
            override fun checkPermission(scopeId: String?): Boolean = false
        }
        val name = ComponentName(app, GameBridgeService::class.java)
        fragment.bridgeInterfaceImp.onServiceDisconnected(name)
        fragment.bridgeInterfaceImp.onServiceConnected(name, restarted)
        fragment.bridgeInterfaceImp.callSync("", "{}")
        assertEquals(listOf<String?>("main-layer"), asked)

        // Leaving the game releases its web view and the bridge.
        game.pause().stop().destroy()
        assertNull(fragment.mWebView)
        assertTrue(fragment.bridgeInterfaceImp in shadowOf(app).unboundServiceConnections)
    }
}
