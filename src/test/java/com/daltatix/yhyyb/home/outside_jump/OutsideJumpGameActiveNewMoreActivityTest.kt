/*
 * Runs OutsideJumpGameActiveNewMoreActivity against its view model. The failing first load yields
 * an empty first page and the empty view. A hand-set state of a time header and a game row fills
 * the list, and a click on the game opens the web activity. A failing load-more then ends the list
 * without dropping rows. idleUntil lets the failing requests report back by idling 30 ms of looper
 * time and sleeping 30 ms in turns, up to 300 rounds, about 18 s of wall clock.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.views.StatusLayout
import com.daltatix.yhyyb.web.WzWebViewActivity
import com.lanmelor.ProductInfo
import com.lanmelor.TimedRecord
import com.lanmelor.TypedContentItem
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutsideJumpGameActiveNewMoreActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    // The server calls fail on their blank addresses; their answers come back on the main thread.
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))
            // Returns as soon as done() holds; on timeout it falls through and the next assert
            // fails on the value seen.
            if (done()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun theListShowsDayHeadersOpensAGameAndEndsWhenMoreFails() {
        val activity = Robolectric.buildActivity(OutsideJumpGameActiveNewMoreActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[OutsideJumpGameActiveNewMoreVM::class.java]
        idleUntil { vm.outsideJumpGameListLiveData.value != null }

        // The first load fails (blank address): an empty page that may still be pulled again.
        assertEquals(OutsideJumpGameActiveNewMoreVM.ListState(true, emptyList(), true), vm.outsideJumpGameListLiveData.value)
        val status = activity.findViewById<StatusLayout>(R.id.statusLayout)!!
        assertEquals(View.VISIBLE, status.emptyView.visibility)

        // With a background: without one, the game row colours its texts with blank hidden texts.
        val game = ProductInfo(prdId = "p1", productName = "Game", backgroundUrl = "bg")
        // A time record followed by a typed content item holding the game; the adapter must give
        // the record view type 5 and the game row view type 0.
        val items = listOf(TimedRecord(beginTimeStr = "10:00"), TypedContentItem(content = game))
        vm.outsideJumpGameListLiveData.value = OutsideJumpGameActiveNewMoreVM.ListState(true, items, true)
        // Setting the LiveData directly fills the list and hides the empty view at once.
        assertEquals(View.GONE, status.emptyView.visibility)

        val list = activity.findViewById<RecyclerView>(R.id.rvGame)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        val header = list.findViewHolderForAdapterPosition(0)!!
        assertEquals(5, header.itemViewType)
        assertEquals("10:00", header.itemView.findViewById<TextView>(R.id.tv_begin_time)!!.text.toString())
        assertEquals(0, list.findViewHolderForAdapterPosition(1)!!.itemViewType)

        // A click on the game row starts WzWebViewActivity.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(WzWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Loading more fails too: the list keeps its rows and says it has no more.
        val adapter = list.adapter as OutsideJumpGameListAdapter
        // loadMoreToLoading sets the status to loading and calls the load-more listener, which
        // asks the view model for the next page.
        adapter.loadMoreModule.loadMoreToLoading()
        // Waits for a state whose isFirst is false, the answer to the load-more request.
        idleUntil { vm.outsideJumpGameListLiveData.value!!.isFirst.not() }
        assertEquals(OutsideJumpGameActiveNewMoreVM.ListState(false, emptyList(), false), vm.outsideJumpGameListLiveData.value)
        // The failed page's empty list leaves the two rows in place, and its hasMore false ends
        // loading more.
        assertEquals(2, adapter.data.size)
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
    }
}
