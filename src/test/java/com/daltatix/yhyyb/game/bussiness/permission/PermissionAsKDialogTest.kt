/*
 * Launches GameBusinessActivity, adds a GameBusinessFragment and asks it for the camera permission
 * with a callback that records the outcome. The test checks that PermissionAsKDialog is added
 * under its simple class name and that Android was asked for exactly that permission. It then
 * grants the permission and passes the result to the activity by hand, expecting a single
 * "granted" answer and the dialog gone.
 */
package com.daltatix.yhyyb.game.bussiness.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import com.lanmelor.PermissionResultCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A game asks for a runtime permission: GameBaseFragment.requestPermission → PermissionChecker →
 * PermissionAsKDialog, which asks Android and answers the game's callback.
 * (The game fragment is held at CREATED: its view stops on a blank colour.)
 */
@RunWith(RobolectricTestRunner::class)
class PermissionAsKDialogTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theDialogAsksAndAnswersTheGameWhenThePermissionIsGranted() {
        val app = RuntimeEnvironment.getApplication()
        GameBusinessActivity.launch(app, "", "1001", "Game")
        val activity = Robolectric.buildActivity(GameBusinessActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        val fragment = GameBusinessFragment()
        // commitNow adds the fragment at once, so it is attached before requestPermission is
        // called.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()

        val answers = mutableListOf<String>()
        fragment.requestPermission(arrayOf(Manifest.permission.CAMERA), object : PermissionResultCallback {
            override fun onSuccess() { answers += "granted" }
            override fun onFail() { answers += "failed" }
        })
        // Runs the posted work that adds the dialog and makes the permission request.
        shadowOf(Looper.getMainLooper()).idle()
        val dialogTag = PermissionAsKDialog::class.java.simpleName
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(dialogTag))
        // Robolectric records the request; the !! fails the test if Android was never asked.
        val asked = shadowOf(activity).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        // Grants the permission so any later self-check agrees with the result passed next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric delivers no permission result on its own, so it is passed back with the
        // recorded request code and one GRANTED per permission asked.
        activity.onRequestPermissionsResult(
            asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one answer: onFail was never called.
        assertEquals(listOf("granted"), answers)
        // The dialog removes itself once it has answered.
        assertNull(activity.supportFragmentManager.findFragmentByTag(dialogTag))
    }
}
