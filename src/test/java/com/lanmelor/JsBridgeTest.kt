package com.lanmelor

import android.app.Activity
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The bridge WzWebView hands the page (`addJavascriptInterface(JsBridge(), …)`): the page calls its
 * methods and reads what they return or what they post on the EventBus.
 */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private val events = mutableListOf<ShortcutEvent>()

    @Subscribe
    fun onShortcut(event: ShortcutEvent) {
        events += event
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stopKoin()
    }

    @Test
    fun thePageTurnsTheNotificationSwitchOnAndReadsItBack() {
        // Every setting's key is a hidden text, blank: all share one slot, which clearRecentGames empties.
        AdStateManager.getInstance().clearRecentGames()
        val bridge = JsBridge()
        assertFalse(bridge.isNotificationOn)
        bridge.setNotificationOn(true)
        assertTrue(bridge.isNotificationOn)
    }

    @Test
    fun aShortcutAlreadyPinnedIsReportedNotPinnedAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        ShortcutHelper.requestPinShortcut(activity, "g1", "Game", icon, "")
        val shortcuts = activity.getSystemService(ShortcutManager::class.java)!!
        assertEquals(1, shortcuts.pinnedShortcuts.size)
        EventBus.getDefault().register(this)

        JsBridge().addEmbedGameShortcutV2("g1", "Game", "icon.png", "home")
        // Where no widget can be pinned, GameContainerController asks the host (App sets GameHostBridge)
        // with the id first, the icon last.
        GameBusinessSdk.adHandler!!.addLegacyShortcut(activity, "g1", "Game", "icon.png")

        assertEquals(listOf(ShortcutEvent(true, "g1", "Game", "home"), ShortcutEvent(true, "g1", "Game", "")), events)
        assertEquals(1, shortcuts.pinnedShortcuts.size)
    }
}
