package com.daltatix.yhyyb.launch_dispatch

import android.os.Looper
import com.lanmelor.GameSwitchTrackData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Widgets, the notification and shortcuts all come in through InnerLaunchDispatchActivity.createIntent.
 * Its extra keys and the dispatcher's handler labels are hidden texts, given blank: every extra stands
 * under the same key, so the last one put (the track data's JSON) is what the dispatcher reads as its
 * label. No label matches it, so the intent is ignored and the activity only finishes.
 */
@RunWith(RobolectricTestRunner::class)
class InnerLaunchDispatchActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun anIntentFromCreateIntentIsIgnoredWhileTheLabelsAreBlank() {
        val app = RuntimeEnvironment.getApplication()
        val intent = InnerLaunchDispatchActivity.createIntent(
            app, "", "", GameSwitchTrackData(gameAppId = "1001", gameName = "Game")
        )
        assertEquals(InnerLaunchDispatcher.DispatchResult.Ignore, InnerLaunchDispatcher.instance.dispatch(intent))

        val activity = Robolectric.buildActivity(InnerLaunchDispatchActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
