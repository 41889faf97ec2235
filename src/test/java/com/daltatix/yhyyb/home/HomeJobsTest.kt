/*
 * Exercises HomeVm's cold-start and hot-start pop chains and HomeDialogPopManager's handling of
 * the winning-idea dialog from a bare AppCompatActivity, plus the debug activity TestFragment. The
 * pop chains wait on server calls whose replies come back on the main thread, so idleUntil
 * alternates advancing the looper clock and sleeping until a LiveData is set. The dialog manager
 * is obtained through getInstanceLazy and the dialog's showing state is read from a static flag,
 * so the second test's order matters: show the dialog, hot start, then the next pop.
 */
package com.daltatix.yhyyb.home

import android.os.Looper
import java.time.Duration
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.web.WzWebViewActivity
import com.lanmelor.AdStateManager
import com.lanmelor.GameListInfo
import com.lanmelor.ProductItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home screen's pops, shown apart from HomeActivity (its onCreate stops at createHomeTabs'
 * blank colour, before it observes HomeVm), and the debug page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    // The server calls fail on their blank addresses; their answers come back on the main thread.
    private fun idleUntil(done: () -> Boolean) {
        // Up to 100 rounds of 30 ms of looper time plus 30 ms of sleep, about six seconds of wall
        // clock; it returns once done() holds and otherwise falls through, leaving the asserts to
        // report.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))
            if (done()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun coldStartPopsEndWithTheTabGuideWhenTheServerGivesNoPop() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vm = HomeVm.get(activity)

        // "1" is a tab id other than the (blank) ones that skip the pops.
        vm.coldStartBallV2(false, "1")
        // Waits for the tab guide; the other pops are checked once it is set.
        idleUntil { vm.getCPLGameTabGuideUILive().value != null }

        // With no pop from the server the chain ends with the tab guide set to true and the
        // reward-to-mine flag false, and the welfare ball and sign-up pop are never set.
        assertEquals(true, vm.getCPLGameTabGuideUILive().value)
        assertEquals(false, vm.getShowCPLReward2MineLive().value)
        assertNull(vm.getWelfareCenterBallLive().value)
        assertNull(vm.getSignUpPopLive().value)
    }

    @Test
    fun aShowingWinningIdeaHoldsHotStartPopsAndTheNextPopClosesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vm = HomeVm.get(activity)
        val manager = HomeDialogPopManager.getInstanceLazy()

        // The int array and the two 10s are only positional arguments here; the test needs just
        // that the dialog reports showing.
        manager.showEmbedWinningIdeaV2(activity, GameListInfo(listOf(ProductItem("", "101", "Snake"))), intArrayOf(0, 0), 10, 10)
        assertTrue(EmbedGameWinningIdeaV2Dialog.isShowing)

        vm.hotStartBall("1")
        // idleUntil { false } runs all 100 rounds, giving the hot start its full time; the tab
        // guide must still be null while the winning idea shows.
        idleUntil { false }
        assertNull(vm.getCPLGameTabGuideUILive().value)

        // The fast-make pop closes the winning idea first, then stops on its blank shadow colour.
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            manager.showCplFastMake(activity, object : CPLFastMakeDialog.Callback {
                override fun onConfirm() {}
                override fun onDismiss() {}
            })
        }
        // showCplFastMake threw only after closing the winning idea, so its flag is already false.
        assertFalse(EmbedGameWinningIdeaV2Dialog.isShowing)
    }

    @Test
    fun theDebugPageOpensAnH5PageAndKeepsTheChosenEngine() {
        val page = Robolectric.buildActivity(TestFragment::class.java).setup().get()

        // The text typed into test_h5 must arrive as the started web activity's string extra.
        page.findViewById<EditText>(R.id.test_h5)!!.setText("https://example.com/h5")
        page.findViewById<android.view.View>(R.id.test_h5_skip)!!.performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(WzWebViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://example.com/h5", next.getStringExtra(""))

        // Checking the x5 button stores engine type 2 in AdStateManager; a new TestFragment
        // activity must read it back and check the same button.
        page.findViewById<RadioButton>(R.id.test_h5_container_x5)!!.isChecked = true
        assertEquals(2, AdStateManager.getInstance().getH5ContainerType())
        val again = Robolectric.buildActivity(TestFragment::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.test_h5_container_x5)!!.isChecked)
    }
}
