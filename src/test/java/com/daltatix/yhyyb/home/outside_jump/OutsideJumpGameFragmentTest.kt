/*
 * Attaches OutsideJumpGameFragment to a bare AppCompatActivity under Robolectric and checks two of
 * its reactions. In one, a ClassifyInfo is pushed into the activity-scoped
 * OutsideJumpGameViewModel and the test reads back which ClassifyVO each ViewPager2 page was built
 * with. In the other, the ad config in AccountManager is changed and ConfigUpdatedEvent is posted
 * on the default EventBus, which shows or hides the speed-pass entry. Koin's global context is
 * stopped after each test, so the next test starts with none.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.lanmelor.AccountManager
import com.lanmelor.ActivityList
import com.lanmelor.BannerItem
import com.lanmelor.ClassifyInfo
import com.lanmelor.ClassifyVO
import com.lanmelor.ConfigUpdatedEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutsideJumpGameFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun host(): Pair<AppCompatActivity, OutsideJumpGameFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = OutsideJumpGameFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Draining the main looper runs whatever attaching queued on the main thread, so the
        // fragment is fully set up before a test reads its views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    @Test
    fun eachClassifyBecomesATabOfItsOwnGameList() {
        val (activity, fragment) = host()
        // Two classifies, so the adapter must build two pages in this order. The ids 0 and -2 must
        // come back unchanged.
        val classifies = listOf(ClassifyVO(id = 0, name = "All"), ClassifyVO(id = -2, name = "Fastest"))
        // The header's gradient is Color.parseColor of hidden texts, blank here: the tab stops there.
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            // With the activity as owner, ViewModelProvider returns the same instance the fragment
            // observes. Setting the LiveData value on the main thread runs that observer at once,
            // which is why its exception surfaces inside assertThrows.
            ViewModelProvider(activity)[OutsideJumpGameViewModel::class.java].outsideJumpClassifyListLiveData.value =
                ClassifyInfo(classifyVOList = classifies)
        }

        // The adapter is read after the exception, so the pages must already have been handed to
        // it before the header step threw.
        val tabs = fragment.requireView().findViewById<ViewPager2>(R.id.vp2Classification)!!.adapter as ViewPagerFragmentAdapter
        // createFragment builds each page anew, and each must carry the ClassifyVO at its
        // position, so the mapped list equals the input element for element.
        assertEquals(classifies, (0 until tabs.itemCount).map { (tabs.createFragment(it) as OutsideJumpGameListFragment).classificationBean })
    }

    @Test
    fun theSpeedPassEntryFollowsTheUpdatedActivityList() {
        val (_, fragment) = host()
        val entry = fragment.requireView().findViewById<View>(R.id.speedPassEnterView)!!
        // A single banner of type 3 is what makes the entry show. The visibility is checked right
        // after post with no looper idle, so the fragment's subscriber runs during the post call
        // itself.
        AccountManager.getInstance().setAdConfig(ActivityList(listOf(BannerItem(type = 3))))
        EventBus.getDefault().post(ConfigUpdatedEvent())
        assertEquals(View.VISIBLE, entry.visibility)

        // With only a type 2 banner the entry is hidden, while the person-rank entry stays
        // visible.
        AccountManager.getInstance().setAdConfig(ActivityList(listOf(BannerItem(type = 2))))
        EventBus.getDefault().post(ConfigUpdatedEvent())
        assertEquals(View.GONE, entry.visibility)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ivPersonRankEnter)!!.visibility)
    }
}
