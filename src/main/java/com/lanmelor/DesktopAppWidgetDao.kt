/*
 * Declares reads and writes of the desktop widget table, by widget id or by group code and config
 * string. observeById returns a Flow, so a caller can keep watching one widget instead of querying
 * it again.
 */
package com.lanmelor

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow

/** The desktop widgets' table ([WidgetEntry]); [CacheEntryDao] is its Room implementation. */
@Dao
abstract class DesktopAppWidgetDao {
    abstract fun getAll(): List<WidgetEntry>

    abstract fun getByGroup(code: Int): List<WidgetEntry>

    abstract fun getByGroupAndName(code: Int, config: String): List<WidgetEntry>

    abstract fun getById(widgetId: Int): WidgetEntry?

    abstract fun delete(item: WidgetEntry)

    abstract fun observeById(widgetId: Int): Flow<WidgetEntry?>

    abstract fun updateCountByName(config: String, code: Int)

    abstract fun insert(item: WidgetEntry): Long

    abstract fun update(vararg items: WidgetEntry): Int
}
