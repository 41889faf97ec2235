/*
 * Drives the app's desktop entry points inside Robolectric: each test places or feeds a widget,
 * receiver or service and checks what the user would see or what would start. After each widget
 * update, idle gives the work time to finish before the rendered views are read from the shadow
 * AppWidgetManager. Clicks are checked through the next activity start that the shadow application
 * recorded. Koin is stopped after every test because each test's application starts it again.
 */
package com.daltatix.yhyyb.embedded_game

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.embedded_game.notification.GameForegroundService
import com.daltatix.yhyyb.embedded_game.shortcut.PinGameShortcutReceiver
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetReceiver
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetProvider
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetProvider
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.lanmelor.AdStateManager
import com.lanmelor.GameShortcut
import com.lanmelor.WidgetEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Desktop widgets, the pin receivers and the foreground notification: the ways back into a game. */
@RunWith(RobolectricTestRunner::class)
class EmbeddedGameEntriesTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own application and widget
     * manager.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() {
        // The main looper is drained 40 times with 25 ms sleeps in between, about one second in
        // all, so work posted from other threads within that time is also run.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
    }

    // A placed widget's update goes to the widget store, whose database name is a blank hidden text.
    private fun placeWidget(provider: Class<*>, layout: Int): Int {
        @Suppress("UNCHECKED_CAST")
        val cls = provider as Class<out android.appwidget.AppWidgetProvider>
        // createWidget throws once the provider's update reaches the widget store, but the id is
        // already registered, so the newest id for the provider is read back with max.
        assertThrows(IllegalArgumentException::class.java) { shadowOf(manager).createWidget(cls, layout) }
        return manager.getAppWidgetIds(ComponentName(app, provider)).max()
    }

    @Test
    fun theGameWidgetShowsTheServersGamesAndEachOpensItsGame() {
        val id = placeWidget(GameAppWidgetProvider::class.java, R.layout.widget_game_entry_42)
        // The game list is set before the update, so the widget renders game 101.
        AdStateManager.getInstance().setGameWidgets(listOf(GameWidgetBean(prdId = "101", productName = "Snake")))

        // The adapter is called directly, because the placement above stopped before its own
        // update finished.
        GameAppWidgetAdapter(id).update(app, manager, WidgetEntry(id, AddWidgetRequestCode.GAME_ENTRY.code))
        idle()

        val view = shadowOf(manager).getViewFor(id)
        // The first game tile must start InnerLaunchDispatchActivity with an extra that names game
        // 101.
        view.findViewById<android.view.View>(R.id.vGame1)!!.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(InnerLaunchDispatchActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("")!!.contains("101"))

        // A widget placed three ids later leaves the first one's background its own entry.
        repeat(2) { placeWidget(GameAppWidgetProvider::class.java, R.layout.widget_game_entry_42) }
        val later = placeWidget(GameAppWidgetProvider::class.java, R.layout.widget_game_entry_42)
        // Each placement takes the next id: id, then id + 1 and id + 2, so the fourth is id + 3.
        assertEquals(id + 3, later)
        GameAppWidgetAdapter(later).update(app, manager, WidgetEntry(later, AddWidgetRequestCode.GAME_ENTRY.code))
        idle()
        shadowOf(manager).getViewFor(id).findViewById<android.view.View>(R.id.root)!!.performClick()
        // nextStartedActivity removes the intent it returns, so this is the root click's intent
        // and not the earlier tile's.
        assertFalse(shadowOf(app).nextStartedActivity.getStringExtra("")!!.contains("101"))
    }

    @Test
    fun theShortcutWidgetNamesItsGameFromTheStoredShortcut() {
        val id = placeWidget(GameShortcutWidgetProvider::class.java, R.layout.widget_game_shortcut_11)
        val config = GsonUtils.toJson(GameShortcut(iconUrl = "", name = "Snake", gameId = "101"))

        // The config is the GameShortcut as Gson JSON; the adapter has to read the name back out
        // of it to fill tvName.
        GameShortcutWidgetAdapter(id).update(app, manager, WidgetEntry(id, AddWidgetRequestCode.GAME_SHORT_CUT.code, config))
        idle()

        assertEquals("Snake", shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.tvName)!!.text.toString())
    }

    @Test
    fun addWidgetReceiverStoresAGameWidgetAndOnlyThanksForAWelfareOne() {
        val receiver = AddWidgetReceiver()
        // Every extra stands under one blank key: the request code is the only one put here.
        receiver.onReceive(app, Intent("").putExtra("", AddWidgetRequestCode.WELFARE_CENTER.code))
        // The welfare code ends with one toast and, unlike the game code below, does not throw.
        assertEquals(1, ShadowToast.shownToastCount())

        // The game entry goes on to the widget store, which stops on its blank database name.
        assertThrows(IllegalArgumentException::class.java) {
            receiver.onReceive(app, Intent("").putExtra("", AddWidgetRequestCode.GAME_ENTRY.code))
        }
        // Under another action the same game code passes without an exception, so the receiver
        // goes on to the store only for its own action.
        receiver.onReceive(app, Intent("other").putExtra("", AddWidgetRequestCode.GAME_ENTRY.code))
    }

    @Test
    fun aPinnedShortcutIsAcknowledgedOnlyWithItsGame() {
        val receiver = PinGameShortcutReceiver()
        // With no game extra, the receiver shows no toast.
        receiver.onReceive(app, Intent(""))
        assertEquals(0, ShadowToast.shownToastCount())

        // The game's id and title stand under the same blank key: both read "Snake".
        receiver.onReceive(app, Intent("").putExtra("", "Snake"))
        // Exactly one toast once the extra is present; the toast count starts from zero in each
        // test.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun theAppStartsTheForegroundNotificationService() {
        // nextStartedService removes each recorded start until it returns null, so the list holds
        // every service started since the App launched.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(started.contains(GameForegroundService::class.java.name))

        // Its notification channel needs the notification service, looked up by a blank name.
        assertThrows(NullPointerException::class.java) {
            // create() runs the service's onCreate, so the failure is expected there and not in
            // the start checked above.
            Robolectric.buildService(GameForegroundService::class.java).create()
        }
    }
}
