/*
 * Checks the game list of OutsideJumpGameListFragment for one classify. The test first lets the
 * fragment's own first load settle into an empty state. It then sets the fragment-scoped
 * OutsideJumpGameListViewModel to a GameListState holding one item of each of seven item classes.
 * The RecyclerView is measured and laid out by hand so every row is bound at once. The test then
 * checks each position's view type and the screens that two rows open on click, and that a later
 * state rebinds the same today-row holder.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListTodayNewBinding
import com.daltatix.yhyyb.web.WzWebViewActivity
import com.lanmelor.ActivityList
import com.lanmelor.ClassifyVO
import com.lanmelor.IntTypeItem
import com.lanmelor.PayloadItem
import com.lanmelor.ProductInfo
import com.lanmelor.ProductListInfo
import com.lanmelor.TimedRecord
import com.lanmelor.TypedContentItem
import com.lanmelor.TypedItem
import com.lanmelor.TypedPayload2
import com.lanmelor.TypedPayload3
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutsideJumpGameListFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun everyItemTypeHasItsRowAGameOpensItsPageAndTodaysGamesTheActivityList() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The classify id 7 matches the id carried by the states pushed below.
        val fragment = OutsideJumpGameListFragment().apply { classificationBean = ClassifyVO(id = 7, name = "Casual") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Its own first load fails with no server and ends in an empty page: wait for it to end first.
        val vm = OutsideJumpGameListViewModel.getInstance(fragment)
        // The load finishes off the main thread, so the loop alternates a 20 ms sleep with
        // draining the main looper until the LiveData holds a value, giving up after 30 seconds.
        val deadline = System.currentTimeMillis() + 30_000
        while (vm.outsideJumpGameListLiveData.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A non-null value with an empty list shows the first load has ended, so it cannot later
        // replace the state set below.
        assertEquals(emptyList<Any>(), vm.outsideJumpGameListLiveData.value!!.list)

        // With a background: without one, the rank row colours its texts with blank hidden texts.
        val game = ProductInfo(prdId = "p1", productName = "Game", backgroundUrl = "bg")
        // One item per row type. Their order fixes the expected view types 0 to 6 by position, so
        // reordering this list changes the assertion below.
        val items = listOf(
            TypedContentItem(content = game), TypedItem(payloadData = game), TypedPayload3(payload = game),
            PayloadItem(payload = ActivityList()), TypedPayload2(payload = ProductListInfo(productList = listOf(game))),
            TimedRecord(beginTimeStr = "10:00"), IntTypeItem()
        )
        // Set on the main thread, the value reaches the fragment's observer at once, which hands
        // the items to the adapter.
        vm.outsideJumpGameListLiveData.value = OutsideJumpGameListViewModel.GameListState(7, true, items, false)

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvGame)!!
        // An exact height of 20000 pixels is tall enough for all seven rows to be laid out.
        // Without it, findViewHolderForAdapterPosition could return null for rows that are not
        // laid out, and the !! below would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 6), items.indices.map { list.findViewHolderForAdapterPosition(it)!!.itemViewType })

        // Row 1 is the TypedItem wrapping the game. Its click must start WzWebViewActivity, read
        // from Robolectric's record of activities started by the host.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(WzWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Row 4 is the TypedPayload2 row holding a list of games. Its click opens
        // OutsideJumpGameActiveNewMoreActivity.
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals(OutsideJumpGameActiveNewMoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The today row, bound next to a row of four games, shows all four again.
        val today = list.findViewHolderForAdapterPosition(4)!!
        // Four copies of the same game fill every slot of the row, so the fourth image, ivGame4,
        // has a game to show.
        val fourGames = TypedPayload2(payload = ProductListInfo(productList = List(4) { game }))
        vm.outsideJumpGameListLiveData.value =
            OutsideJumpGameListViewModel.GameListState(7, true, items.toMutableList().also { it[4] = fourGames }, false)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // assertSame proves the row was rebound in place, so the visibility checked next comes
        // from binding over the earlier one-game bind.
        assertSame(today, list.findViewHolderForAdapterPosition(4))
        assertEquals(View.VISIBLE, ItemOutsideJumpGameListTodayNewBinding.bind(today.itemView).ivGame4.visibility)
    }
}
