package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.Intent
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.CheckAntiAddictionPageCallback
import com.lanmelor.GameCallbackInterface
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import wendu.dsbridgex5.CompletionHandler

/**
 * The game process's bridge calls go over GameBridgeService's binder to the proxy that the
 * main-process layer (GameBusinessActivity, its Koin scope named by its toString()) holds.
 */
@RunWith(RobolectricTestRunner::class)
class GameBridgeServiceTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun bridgeBinder(): GameCallbackInterface {
        val service = Robolectric.buildService(GameBridgeService::class.java).create().get()
        return GameCallbackInterface.Stub.asInterface(service.onBind(null))
    }

    private fun mainLayer(): GameBusinessActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            GameBusinessActivity::class.java, Intent(app, GameBusinessActivity::class.java)
        ).create().get()
        // The layer's fragment, which makes the proxy in the activity's scope, stops at a blank text
        // (its loading view parses a blank colour): the proxy is made here by the fragment's own injection.
        GlobalContext.get().getScope(activity.toString())
            .get<GameContainerBridgeInterfaceProxy> { parametersOf(GameBusinessFragment()) }
        return activity
    }

    @Test
    fun anAsyncBridgeCallCrossesTheServiceToTheProxyAndAnswers() {
        val main = mainLayer()
        val binder = bridgeBinder()

        val answers = mutableListOf<String?>()
        val page = object : CompletionHandler<String> {
            override fun complete(retValue: String?) { answers += retValue }
            override fun complete() { answers += null }
            override fun setProgressData(value: String?) {}
        }
        // The proxy's methods take BridgeCallback, looked up by reflection as JsCallback: one type.
        binder.call(main.toString(), "checkAntiAddictionPage", "{}", CheckAntiAddictionPageCallback(page))
        assertEquals(1, answers.size)
        assertEquals(0, JSONObject(answers[0]!!).getInt(""))
        // A sync call is looked up as (JSONObject) and its result handed back as text (no game yet: no host).
        assertEquals("", binder.queryInfo(main.toString(), "getHost", "{}"))
        // WebBridgeInterfaceImp names its calls with hidden texts: from the page the call stops
        // at the blank method name (no such method, swallowed).
    }

    @Test
    fun theBinderAnswersOnlyForALiveScopeAndAKnownMethod() {
        val main = mainLayer()
        val binder = bridgeBinder()
        assertTrue(binder.checkPermission(main.toString()))
        assertFalse(binder.checkPermission("no-such-game"))

        val answers = mutableListOf<String?>()
        val callback = object : com.lanmelor.TaskCallback.Stub() {
            override fun complete(data: String?) { answers += data }
            override fun setProgressData(data: String?) { answers += data }
        }
        binder.call("no-such-game", "checkAntiAddictionPage", "{}", callback)
        binder.call(main.toString(), "noSuchMethod", "{}", callback)
        assertTrue(answers.isEmpty())
        assertNull(binder.queryInfo("no-such-game", "isWechatInstall", "{}"))
    }
}
