package com.daltatix.yhyyb.home.game_list_v2.list237

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.lanmelor.GameListItem
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun aGameOfTheListOpensInTheGameContainer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = GameList237Fragment.newInstance(false, "", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val game = GameV2Bean(prdId = "1001", productName = "Game")
        ViewModelProvider(activity)[GameListV2ViewModel::class.java].gameList237SegmentChannel
            .trySend(GameListV2ViewModel.Segment(listOf(GameListItem(gameV2Bean = game)), true, false))
        shadowOf(Looper.getMainLooper()).idle()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!
        assertEquals(1, fragment.gameListV2Adapter.data.size)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, started.component!!.className)
    }
}
