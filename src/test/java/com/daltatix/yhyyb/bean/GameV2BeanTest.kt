package com.daltatix.yhyyb.bean

import com.lanmelor.AdStateManager
import com.lanmelor.AppContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GameV2BeanTest {
    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun displayIncomeScalesByTheUsersKeptScore() {
        AdStateManager.getInstance().setScore(2.5)
        assertEquals("25", GameV2Bean(income = 10f).displayIncome)
    }

    @Test
    fun playCountsFromTenThousandAreShownInTenThousands() {
        assertEquals("9999", GameV2Bean(inPlayNumber = 9999).formatInPlayNumber())
        assertEquals("1", GameV2Bean(inPlayNumber = 10000).formatInPlayNumber())
        assertEquals("1.2", GameV2Bean(inPlayNumber = 12999).formatInPlayNumber())
    }
}
