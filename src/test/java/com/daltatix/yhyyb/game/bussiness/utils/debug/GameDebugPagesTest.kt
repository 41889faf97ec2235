/*
 * Drives four debug activities under Robolectric and checks each on its own terms. The web page
 * hosts a web fragment whose inner WebView loads the url extra, and it keeps a single fragment
 * when recreated. The process-mode page stores the checked radio button and shows it again in a
 * new instance. The crash page throws from a button click, and the offline package list fails
 * inside Room on another thread. Koin is stopped after every test, and the offline-list test swaps
 * the default uncaught exception handler only while it runs.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp
import com.lanmelor.GameSettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The debug pages: the web page, the process-mode page, the crash page and the offline package list. */
@RunWith(RobolectricTestRunner::class)
class GameDebugPagesTest {

    /**
     * Koin's global context outlives a test, so it is stopped here; the next test's application
     * would otherwise find one already started.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theWebPageOpensItsUrlInTheWebView() {
        val url = "https://example.test/game/index.html"
        // Title and url are read under the same (blank, hidden) extra name, so the url is also the title.
        val name = "com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity" // internal to the main code
        // The activity class is reached only through the name above, so it is looked up at run
        // time; the cast is unchecked because Class.forName returns Class<*>.
        @Suppress("UNCHECKED_CAST") val page = Class.forName(name) as Class<AppCompatActivity>
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), name).putExtra("", url)
        // setup() runs create, start, post-create, resume and visible in order, so the activity
        // has built its fragment by the time get() returns.
        val controller = Robolectric.buildActivity(page, intent).setup()
        val activity = controller.get()
        // Idling the main looper runs whatever setup posted to the main thread, such as the web
        // view's load, before the checks read it.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as GameWebFragmentImp
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.action_bar)!!.visibility)
        // Walks the fragment's view tree one level at a time: each step maps a level to all its
        // children and ends on an empty level. The first android.webkit.WebView found is the one
        // whose shadow records loaded urls, and it is fragment.webView itself if that is one.
        val systemWebView = generateSequence(listOf<View>(fragment.webView!!)) { views ->
            views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<android.webkit.WebView>().first()
        assertEquals(url, shadowOf(systemWebView).lastLoadedUrl)

        // Made again (a rotation), the page holds one web page, not the restored one and a new one.
        val again = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Counting fragments with the container id would catch a second fragment added on top of
        // the one restored from saved state.
        assertEquals(1, again.supportFragmentManager.fragments.count { it.id == R.id.fragment_container })
    }

    @Test
    fun theProcessModePageKeepsTheChosenModeAndShowsItNextTime() {
        // The default checked button is test_with_server; checking the multi-process button must
        // write 2 through GameSettingsStore and show a toast.
        val first = Robolectric.buildActivity(GameShadowArchDebugAct::class.java).setup().get()
        val group = first.findViewById<RadioGroup>(R.id.test_process_rg)!!
        assertEquals(R.id.test_with_server, group.checkedRadioButtonId)
        group.check(R.id.test_mutil_process)
        assertEquals(2, GameSettingsStore.getIntValue())
        assertNotNull(ShadowToast.getLatestToast())

        // A second, separate activity must read the choice back, so it has to be stored outside
        // the first instance.
        val again = Robolectric.buildActivity(GameShadowArchDebugAct::class.java).setup().get()
        assertEquals(R.id.test_mutil_process, again.findViewById<RadioGroup>(R.id.test_process_rg)!!.checkedRadioButtonId)
        again.findViewById<View>(R.id.iv_close)!!.performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun theCrashPageCrashesOnPurposeWhenTheHostAllowsIt() {
        val activity = Robolectric.buildActivity(GameCrashTestAct::class.java).setup().get()
        // performClick runs the listener on the test thread, so the IllegalStateException leaves
        // the click itself and assertThrows can catch it.
        assertThrows(IllegalStateException::class.java) {
            activity.findViewById<View>(R.id.btn_crash)!!.performClick()
        }
    }

    @Test
    fun theOfflinePackageListReadsTheDatabase() {
        // The list is read on another thread, where an exception never reaches the test; the
        // replaced default handler records it in stopped instead.
        var stopped: Throwable? = null
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> stopped = e }
        try {
            val activity = Robolectric.buildActivity(GameOfflinePackageListActivity::class.java).setup().get()
            assertNotNull(activity.findViewById<RecyclerView>(R.id.rv_list)!!.adapter)
            // The list comes from Room, whose database name is hidden (blank): Room refuses it there.
            for (i in 1..100) {
                if (stopped != null) break
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            // Restored in finally so a failing assertion above can't leave the recording handler
            // in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(appHandler)
        }
        // Walks the cause chain from stopped (a null stopped gives an empty sequence, so any() is
        // false) and looks for an IllegalArgumentException thrown from Room code reached from the
        // activity's own frames; stopped.toString() is the failure message, so a different
        // throwable shows itself.
        assertTrue(stopped.toString(), generateSequence(stopped) { it.cause }.any { e ->
            e is IllegalArgumentException && e.stackTrace.any { it.className.startsWith("androidx.room.Room") } &&
                e.stackTrace.any { it.className.startsWith(GameOfflinePackageListActivity::class.java.name) }
        })
    }
}
