package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import com.lanmelor.AdLoaderManager
import com.lanmelor.GameContainer
import com.lanmelor.LoadCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wendu.dsbridgex5.CompletionHandler

/**
 * The page's JS bridge: WebBridgeInterfaceImp hands each call to the fragment's
 * GameContainerBridgeInterfaceProxy, which hands it to the bridge of the game's type.
 * The fragment's view stops on a blank colour (see GameContainerControllerTest), so the fragment
 * is held at CREATED, makes its bridge as its onViewCreated would, and the server's room config,
 * which no server answers here, is handed to the proxy as fetchGameInfo hands on its answer.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeInterfaceImpTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun openRedPacketGame(key: String): GameBusinessFragment {
        val app = RuntimeEnvironment.getApplication()
        GameBusinessActivity.launch(app, "", key, "Game")
        val activity = Robolectric.buildActivity(
            GameBusinessActivity::class.java, shadowOf(app).nextStartedActivity
        ).setup().get()
        val fragment = GameBusinessFragment()
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        fragment.initBridgeInterface()
        val game = GameContainer.createSimple(key, "Game")
        game.config = GameContainer.RoomConfig(ratio = 0.5, autoStart = true)
        fragment.bridgeInterfaceProxy.currentGame = game    // as fetchGameInfo does with the answer
        fragment.bridgeInterfaceProxy.startGame(game, game.config!!)
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun spDataSavedThroughTheBridgeIsReadBackForTheSameGameOnly() {
        val bridge = openRedPacketGame("1001").bridgeInterface as WebBridgeInterfaceImp
        // Name and value are both read under a blank (hidden) key: the one field is both.
        bridge.saveSpData(JSONObject().put("", "level-3"))
        assertEquals("level-3", bridge.getSpData(JSONObject().put("", "level-3")))

        val other = openRedPacketGame("1002").bridgeInterface as WebBridgeInterfaceImp
        assertEquals("", other.getSpData(JSONObject().put("", "level-3")))
    }

    private fun askVideoAd(fragment: GameBusinessFragment): List<String> {
        val answers = mutableListOf<String>()
        (fragment.bridgeInterface as WebBridgeInterfaceImp).displayVideoAd(
            JSONObject().put("", "reward"),
            object : CompletionHandler<String> {
                override fun complete(retValue: String?) {}
                override fun complete() {}
                override fun setProgressData(value: String?) {
                    answers += value.orEmpty()
                }
            })
        shadowOf(Looper.getMainLooper()).idle()
        return answers
    }

    @Test
    fun aRunningGameIgnoresAnotherLoadAndItsBridgeEndsWithTheProxy() {
        val fragment = openRedPacketGame("1001")
        fragment.bridgeInterfaceProxy.onLoadEvent("", GameContainer.createSimple("1002", "Other"))
        assertEquals("1001", fragment.bridgeInterfaceProxy.currentGame!!.key)

        fragment.bridgeInterfaceProxy.release()
        assertTrue(askVideoAd(fragment).isEmpty())
    }

    @Test
    fun aVideoAdAskedByThePageAnswersItsHandlerWhenTheAdSdkHasNoFill() {
        val fragment = openRedPacketGame("1001")
        assertTrue(fragment.uiBuilder is RedPacketOutsideGameUIBuilder)
        val answers = askVideoAd(fragment)

        // The red-packet bridge finds no free-ad scene, loads a reward video through the ad
        // SDK's stand-in, which reports no fill: status 2 (load failed) goes back to the page.
        assertTrue(answers.isNotEmpty())
        assertEquals(2, JSONObject(answers.first()).optInt(""))
    }

    @Test
    fun twoAsksForOneAdWhileItLoadsEachHearHowTheLoadEnds() {
        // As the red-packet bridge asks at its start, before the first load has answered.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adManager = AdLoaderManager()
        val answers = mutableListOf<String>()
        listOf("reward", "interaction").forEach { caller ->
            adManager.load("ad", activity, "1001", "Game", object : LoadCallback {
                override fun onLoaded(reward: Int?) {
                    answers += "$caller:$reward"
                }
            })
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("reward:null", "interaction:null"), answers)

        // Released while an ad still loads (the bridge's onDestroy), the ad loads again when asked
        adManager.load("ad", activity, "1001", "Game")
        adManager.release()
        adManager.load("ad", activity, "1001", "Game", object : LoadCallback {
            override fun onLoaded(reward: Int?) {
                answers += "again:$reward"
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("again:null", answers.last())
    }
}
