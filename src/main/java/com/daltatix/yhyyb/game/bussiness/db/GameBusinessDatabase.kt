/*
 * Defines a Room database of GameVersionInfo rows, reached through its CacheDao and one shared
 * instance that is built lazily.
 */
package com.daltatix.yhyyb.game.bussiness.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lanmelor.AppContext
import com.lanmelor.CacheDao
import com.lanmelor.GameVersionInfo
import com.lanmelor.StringLookup

@Database(
    entities = [GameVersionInfo::class],
    version = 1,
    exportSchema = true
)
abstract class GameBusinessDatabase : RoomDatabase() {
    abstract val gameOfflinePackageDao: CacheDao

    companion object {
        /**
         * Built once, on first access and under a lock, so concurrent callers share one database.
         * A schema version change drops and recreates the tables instead of migrating them.
         */
        val instance: GameBusinessDatabase by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppContext.getContext(),
                GameBusinessDatabase::class.java,
                StringLookup.lookupText(
                ""
                )
            ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
        }
    }
}
