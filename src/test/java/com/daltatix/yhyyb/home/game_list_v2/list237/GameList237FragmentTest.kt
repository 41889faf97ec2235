/*
 * Hosts GameList237Fragment in a plain activity and pushes list segments straight into the
 * activity-scoped GameListV2ViewModel's segment channel. It then checks the adapter's data, view
 * types, load-more status, item clicks and scroll offset. host waits until the fragment's own
 * first load has posted its empty header list, so that load can't overwrite a segment sent later.
 * send offers a segment and idles the main looper so the fragment applies it before the checks.
 * laidOutList measures and lays the RecyclerView out at fixed sizes so view holders exist for the
 * positions read.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.lanmelor.BaseItem
import com.lanmelor.GameCategoryGroup
import com.lanmelor.GameClassificationItem
import com.lanmelor.GameListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameList237FragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * One shared bean; every game item in these tests wraps this same bean.
     */
    private val game = GameV2Bean(prdId = "1001", productName = "Game")
    /**
     * Set by host(), which each test calls before send or laidOutList use these.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: GameList237Fragment

    private fun host() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = GameList237Fragment.newInstance(false, "", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The tab's own first load asks the server; with none each request fails and the load ends
        // with an empty list: wait for that, so that it can't replace the list sent below.
        val vm = ViewModelProvider(activity)[GameListV2ViewModel::class.java]
        // Gives the failing first load up to 30 s of real time, idling every 20 ms; on timeout the
        // assert below fails on a null header list.
        val deadline = System.currentTimeMillis() + 30_000
        while (vm.gameList237HeaderLiveData.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(emptyList<BaseItem>(), vm.gameList237HeaderLiveData.value)
    }

    private fun send(items: List<BaseItem>, isRefresh: Boolean, hasMore: Boolean) {
        // ViewModelProvider(activity) returns the activity-scoped instance; trySend doesn't
        // suspend, and a segment the channel can't take is not delivered, which the asserts would
        // then show.
        ViewModelProvider(activity)[GameListV2ViewModel::class.java].gameList237SegmentChannel
            .trySend(GameListV2ViewModel.Segment(items, isRefresh, hasMore))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun laidOutList(): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!
        // 20000 px of height leaves room for every item these tests send, so each position gets a
        // bound view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list
    }

    @Test
    fun aGameOfTheListOpensInTheGameContainer() {
        host()
        send(listOf(GameListItem(gameV2Bean = game)), isRefresh = true, hasMore = false)

        laidOutList().findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // GameContainerController.startGameById opens the game in this process or in the game's own one.
        val started = shadowOf(activity).nextStartedActivity.component!!.className
        // Either activity is accepted, since which process hosts the game is decided at run time.
        assertTrue(started in listOf(GameBusinessActivity::class.java.name, GameProcessActivity::class.java.name))
    }

    @Test
    fun theListsScrollOffsetCountsEachRowOfTwoGamesOnce() {
        host()
        send(List(10) { GameListItem(gameV2Bean = game) }, isRefresh = true, hasMore = false)
        val list = laidOutList()    // each item laid out once, so that the list knows its height
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView.height
        assertTrue(row > 0)

        // Now the viewport is two rows high, so the list can scroll; with a 200 px row the
        // viewport is 400 px and the scroll 500 px, and the offset must read 500 within 50, a
        // quarter row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row * 2, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, row * 2)
        list.scrollBy(0, row * 5 / 2)
        // Two and a half rows down, the gaps between items aside (the offset counts item heights)
        assertEquals(row * 5 / 2f, list.computeVerticalScrollOffset().toFloat(), row / 4f)
    }

    @Test
    fun segmentsReplaceThenAppendEachSectionOnItsOwnRowAndTheLastEndsLoadingMore() {
        host()
        // A first refresh with hasMore true; the second refresh must replace it rather than add to
        // it.
        send(listOf(GameListItem(gameV2Bean = game)), isRefresh = true, hasMore = true)
        val sections = listOf(
            GameClassificationItem(gameV2CategoryBean = GameV2CategoryAreaBean(id = 1, name = "Hot", productList = listOf(game))),
            GameCategoryGroup(data = listOf(GameV2CategoryBean(name = "Puzzle")))
        )
        send(sections, isRefresh = true, hasMore = true)
        // After a refresh that still has more, loading more is left at Complete, ready for another
        // page.
        assertEquals(LoadMoreStatus.Complete, fragment.gameListV2Adapter.loadMoreModule.loadMoreStatus)
        // A non-refresh segment appends; hasMore false ends loading more.
        send(listOf(GameListItem(gameV2Bean = game)), isRefresh = false, hasMore = false)

        // The first refresh's game is gone; the category area, the category group and the appended
        // game follow as types 7, 6 and 9 in that order.
        assertEquals(listOf(7, 6, 9), fragment.gameListV2Adapter.data.map { it.type })
        val list = laidOutList()
        // Each item gets its own view holder at positions 0 to 2 with the same types, so each
        // section sits on its own row.
        assertEquals(listOf(7, 6, 9), (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemViewType })
        assertEquals(LoadMoreStatus.End, fragment.gameListV2Adapter.loadMoreModule.loadMoreStatus)
    }
}
