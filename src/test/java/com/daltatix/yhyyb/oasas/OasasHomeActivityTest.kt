/*
 * Opens OasasHomeActivity from the intent its start helper records on the application. The test
 * checks that its game list is a two-column grid and that the list stays empty when the list
 * request fails. Tapping the settings icon must then place an OasasHomeSettingDialog somewhere
 * under the activity's decor view, which find locates by walking the view tree.
 */
package com.daltatix.yhyyb.oasas

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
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

@RunWith(RobolectricTestRunner::class)
class OasasHomeActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun find(root: View, cls: Class<*>): View? {
        // Depth-first search that returns the first view, the root included, that is an instance
        // of cls, or null when none matches.
        if (cls.isInstance(root)) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    @Test
    fun theOasasHomeListsGamesInTwoColumnsAndOpensItsSettings() {
        val app = RuntimeEnvironment.getApplication()
        OasasHomeActivity.start(app)
        // The helper is called with the application, so the intent is recorded on the
        // application's shadow and the activity is built from it.
        val activity = Robolectric.buildActivity(OasasHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rvGameList)!!
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // The game list request fails on its blank address; the list stays empty.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertEquals(0, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.ivSetting)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is looked for under the activity's own decor view, so it must be attached as
        // a view in that window.
        assertTrue(find(activity.window.decorView, OasasHomeSettingDialog::class.java) != null)
    }
}
