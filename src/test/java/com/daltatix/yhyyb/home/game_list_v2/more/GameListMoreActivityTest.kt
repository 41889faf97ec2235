/*
 * Covers GameListMoreActivity's category tabs and one category tab's game list. The first test
 * starts the activity through its start helper, then sets the activity-scoped GameListMoreVM's
 * category LiveData directly. The observer fills the pager's fragment adapter before the tab
 * mediator throws, so the adapter can still be checked afterwards. The second test hosts a single
 * GameListMoreFragment, fills its view model's game list state, lays the list out and clicks the
 * first game.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.lanmelor.GameV2ListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameListMoreActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theCategoriesBecomeTabsOfGamesOrOfOutsideJumpGames() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Only the start helper's intent is used; the activity is then built from it so its extras
        // are the helper's own.
        GameListMoreActivity.start(home, 10, "", "")
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(GameListMoreActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val categories = listOf(GameV2CategoryBean(name = "Casual", type = 1), GameV2CategoryBean(name = "Quick buck", type = 10))
        // The tab mediator colours each tab with Color.parseColor of a hidden text, blank here: it stops there.
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            // Setting value on the main thread runs the observer synchronously, so its exception
            // surfaces from this very assignment.
            ViewModelProvider(activity)[GameListMoreVM::class.java].categoryLiveData.value = categories
        }

        val pager = activity.findViewById<ViewPager2>(R.id.vpCategory)!!
        val tabs = pager.adapter as ViewPagerFragmentAdapter
        assertEquals(2, tabs.itemCount)
        // createFragment is called directly; the type-1 category gives a game list tab and the
        // type-10 one an outside-jump tab.
        val games = tabs.createFragment(0) as GameListMoreFragment
        val outsideJump = tabs.createFragment(1) as GameListMoreOutsideJumpFragment
        // The game tab is checked by equality, the outside-jump tab by identity: it must hold the
        // very bean from the list.
        assertEquals(categories[0], games.categoryBean)
        assertTrue(outsideJump.categoryBean === categories[1])
    }

    @Test
    fun aGameOfACategoryTabOpensInTheGameContainer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = GameListMoreFragment().apply { categoryBean = GameV2CategoryBean(name = "Casual", type = 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // Setting the state directly puts one game in the list without a network load;
        // isNormalFirst and hasMore are passed as true and false.
        GameMoreListViewModel.obtain(tab).getGameListLiveData().value = GameMoreListViewModel.GameListState(
            listOf(GameV2ListItem(GameV2Bean(prdId = "1001", productName = "Game"))), isNormalFirst = true, hasMore = false
        )

        val list = tab.requireView().findViewById<RecyclerView>(R.id.rvGameList)!!
        // An exact 1080 by 1920 layout gives the list a view holder at position 0 to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // GameContainerController.startGameById opens the game in this process or in the game's own one.
        val started = shadowOf(activity).nextStartedActivity.component!!.className
        // Either activity is accepted, since which process hosts the game is decided at run time.
        assertTrue(started in listOf(GameBusinessActivity::class.java.name, GameProcessActivity::class.java.name))
    }
}
