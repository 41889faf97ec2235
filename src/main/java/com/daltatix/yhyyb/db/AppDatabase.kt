/*
 * Gives the app one Room database holding widget entries, reached through getInstance and its
 * widget DAO.
 */
package com.daltatix.yhyyb.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.lanmelor.AppContext
import com.lanmelor.DesktopAppWidgetDao
import com.lanmelor.StringLookup
import com.lanmelor.WidgetEntry

@Database(entities = [WidgetEntry::class], exportSchema = true, version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getDesktopAppWidgetDao(): DesktopAppWidgetDao

    companion object {
        /**
         * Built once on first access under a lock; a schema version change drops existing tables
         * instead of migrating, and main-thread queries are permitted.
         */
        private val INSTANCE: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            return@lazy Room.databaseBuilder(
                AppContext.get(), AppDatabase::class.java,
                StringLookup.lookupText("")
            ).fallbackToDestructiveMigration()
                .allowMainThreadQueries().build()
        }

        fun getInstance(): AppDatabase {
            return INSTANCE
        }
    }
}
