/*
 * Checks two display rules of GameV2Bean under Robolectric: income multiplied by the score kept in
 * AdStateManager, and play counts shown in ten-thousands from 10000 up.
 */
package com.daltatix.yhyyb.bean

import com.lanmelor.AdStateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameV2BeanTest {
    // Each test's Application starts Koin again, as a new process would.
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun displayIncomeScalesByTheUsersKeptScore() {
        AdStateManager.getInstance().setScore(2.5)
        // 10 × 2.5 = 25, shown without a decimal part.
        assertEquals("25", GameV2Bean(income = 10f).displayIncome)
    }

    @Test
    fun playCountsFromTenThousandAreShownInTenThousands() {
        assertEquals("9999", GameV2Bean(inPlayNumber = 9999).formatInPlayNumber())
        assertEquals("1", GameV2Bean(inPlayNumber = 10000).formatInPlayNumber())
        // 12999 / 10000 = 1.2999 is shown as 1.2, so the extra digits are cut, not rounded up to
        // 1.3.
        assertEquals("1.2", GameV2Bean(inPlayNumber = 12999).formatInPlayNumber())
    }
}
