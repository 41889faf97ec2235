package com.lanmelor

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A desktop app widget placed by the user: its id, the kind of widget ([code]) and its settings.
 */
@Entity
data class WidgetEntry(
    @PrimaryKey val widgetId: Int = 0,
    val code: Int = 0,
    val config: String? = null,
    val extra: String? = null,
)
