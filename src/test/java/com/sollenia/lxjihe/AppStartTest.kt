package com.sollenia.lxjihe

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.home.HomeBottomTabView
import com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity
import java.io.File
import java.io.FileOutputStream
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
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start as Android makes it: the Application named in the manifest, then the
 * MAIN/LAUNCHER activity, then each activity that one starts, until none is started.
 * Prints the activity it ends on and saves its screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    // Each test's Application starts Koin again, as a new process would.
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startGoesFromTheLauncherToHomeWithItsTabs() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)

        val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchDispatchActivity::class.java.name, launchIntent.component!!.className)

        var activity = launch(launchIntent)
        for (step in 1..MAX_STEPS) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(next)
        }
        println("Start ended on " + activity.javaClass.name)
        saveScreen(activity, File("target/start-screen.png"))

        assertEquals(HomeActivity::class.java, activity.javaClass)
        assertTrue(activity.findViewById<HomeBottomTabView>(R.id.homeBottomTabView) != null)
    }

    /**
     * Creates the activity; one that finishes in onCreate goes straight to onDestroy. An onCreate
     * that stops on a blank hidden text (see the README) is printed, and the start ends there.
     */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent)
        try {
            controller.create()
        } catch (e: RuntimeException) {
            println(cls.name + ".onCreate stopped: " + e)
            return controller.get()
        }
        if (controller.get().isFinishing) {
            controller.destroy()
        } else {
            controller.start().postCreate(null).resume().visible()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    private fun saveScreen(activity: Activity, file: File) {
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) {
            val metrics = activity.resources.displayMetrics
            root.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private const val MAX_STEPS = 10
    }
}
