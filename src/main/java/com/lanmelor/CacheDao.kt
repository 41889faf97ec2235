package com.lanmelor

import androidx.room.Dao

/** The offline game packages' table ([GameVersionInfo]); [CacheDaoImpl] is its Room implementation. */
@Dao
abstract class CacheDao {
    abstract fun getAll(): List<GameVersionInfo>

    abstract fun findById(gameAppId: String): GameVersionInfo?

    abstract fun updateValue(gameAppId: String, thisVersionFolderName: String, oldFolderName: String)

    abstract fun delete(gameVersionInfo: GameVersionInfo)

    abstract fun insert(gameVersionInfo: GameVersionInfo): Long

    abstract fun update(vararg gameVersionInfo: GameVersionInfo): Int
}
