package com.lanmelor

import android.app.Application
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Events go through AnalyticsTracker to Sensors Analytics, which App starts; Sensors hands each event
 * to its track callback on its own thread before storing it (its server address is a hidden text).
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {
    private val tracked = mutableListOf<Pair<String, JSONObject>>()

    @Before
    fun listen() {
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { name, properties ->
            synchronized(tracked) { tracked += name to properties }
            false
        }
    }

    @After
    fun tearDown() {
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(null)
        stopKoin()
    }

    private fun awaitEvent(matches: (Pair<String, JSONObject>) -> Boolean): List<Pair<String, JSONObject>> {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            synchronized(tracked) { if (tracked.any(matches)) return tracked.toList() }
            Thread.sleep(20)
        }
        return synchronized(tracked) { tracked.toList() }
    }

    @Test
    fun anEventOfThePageReachesSensorsWithItsProperties() {
        JsBridge().track("game_click", "{\"game\":\"g1\"}")

        val event = awaitEvent { it.first == "game_click" }.single { it.first == "game_click" }
        assertEquals("g1", event.second.getString("game"))
    }

    // The app's own callers name their events and keys with hidden texts (blank); these are given here.
    @Test
    fun anEventBuiltByTheLoggerReachesSensors() {
        DebugLogger.createEvent("game_start").putString("game", "g2").putInt("level", 3).send()

        val event = awaitEvent { it.first == "game_start" }.single { it.first == "game_start" }
        assertEquals("g2", event.second.getString("game"))
        assertEquals(3, event.second.getInt("level"))
    }

    @Test
    fun aPageEventWithBrokenPropertiesIsDropped() {
        JsBridge().track("broken", "{not json")
        JsBridge().track("after", "{}")

        assertEquals(listOf("after"), awaitEvent { it.first == "after" }.map { it.first }.filter { it == "broken" || it == "after" })
    }

    // App has started Sensors already (a second start keeps the first id): the id is built as the start builds it.
    @Test
    fun aSignedInUsersTokenStaysOutOfTheAnonymousId() {
        AdStateManager.getInstance().setToken("secret-token")
        val build = AnalyticsTracker::class.java.getDeclaredMethod("buildAnonymousId", Application::class.java)
            .apply { isAccessible = true }
        assertFalse((build.invoke(AnalyticsTracker.getInstance(), RuntimeEnvironment.getApplication()) as String).contains("secret-token"))
    }
}
