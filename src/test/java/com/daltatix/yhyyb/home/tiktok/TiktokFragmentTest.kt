/*
 * Covers the short-video feed. The first test attaches TiktokFragment to a bare activity and
 * checks that its pager scrolls vertically. It then polls until the StatusLayout's empty view
 * appears, since the video request fails and the feed gets no items. The second test drives
 * TiktokCoverVideoPlayer directly: binding a video and starting playback hides the cover image,
 * and binding the next video into the same player shows it again.
 */
package com.daltatix.yhyyb.home.tiktok

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.views.StatusLayout
import com.lanmelor.VideoEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TiktokFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theVideoFeedAsksForVideosAndShowsItsEmptyStateWithoutThem() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = TiktokFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, root.findViewById<ViewPager2>(R.id.vpTiktok)!!.orientation)

        // The video request fails on its blank address: an empty feed shows the retry page.
        val status = root.findViewById<StatusLayout>(R.id.statusLayout)!!
        // Up to 100 rounds of draining the looper and sleeping 30 ms, about three seconds in all,
        // because the request's failure arrives from another thread. return@repeat ends only the
        // current round, so once the empty view shows, later rounds drain the looper without
        // sleeping.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (status.emptyView.visibility == View.VISIBLE) return@repeat
            Thread.sleep(30)
        }
        assertEquals(View.VISIBLE, status.emptyView.visibility)
        // Zero items in the adapter shows that the empty view is not standing over a list that did
        // load.
        assertEquals(0, root.findViewById<ViewPager2>(R.id.vpTiktok)!!.adapter!!.itemCount)
    }

    @Test
    fun aRecycledPlayerShowsTheNextVideosCover() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val player = TiktokCoverVideoPlayer(host)
        player.bindData(VideoEntry(id = 1, url = "file:///first.mp4"), 0)
        // The cover is checked straight after startPlayLogic with no looper idle, so it is hidden
        // within that call.
        player.startPlayLogic()
        assertEquals(View.GONE, player.findViewById<ImageView>(R.id.ivCover)!!.visibility)

        // Binding id 2 at position 1 into the same player, as a recycled pager page would be, must
        // bring the cover back for the new video.
        player.bindData(VideoEntry(id = 2, url = "file:///second.mp4"), 1)
        assertEquals(View.VISIBLE, player.findViewById<ImageView>(R.id.ivCover)!!.visibility)
    }
}
