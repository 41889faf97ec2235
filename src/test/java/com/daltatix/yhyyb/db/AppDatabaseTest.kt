package com.daltatix.yhyyb.db

import androidx.room.Room
import com.lanmelor.CacheEntryDao
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The database's name and its SQL are hidden texts, which the look-ups hand back blank: it can be
// built, not opened.
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun roomBuildsTheDatabaseWithItsWidgetDao() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        assertTrue(db is AppDatabase_Impl)
        assertTrue(db.getDesktopAppWidgetDao() is CacheEntryDao)
        assertSame(db.getDesktopAppWidgetDao(), db.getDesktopAppWidgetDao())
    }
}
