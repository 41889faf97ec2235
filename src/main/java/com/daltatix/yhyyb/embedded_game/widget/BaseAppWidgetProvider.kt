/*
 * Serves as the base provider that logs each widget lifecycle callback and hands deleted ids and
 * update requests to GameAppWidgetManager. Subclasses supply only widgetType, which is passed with
 * the ids to restoreWidgets. AppWidgetProvider's onReceive dispatches the system broadcasts to the
 * overrides below.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.lanmelor.Logger2
import com.lanmelor.StringDecoder

/**
 * Common base for the app's home screen widgets; logs the widget lifecycle and
 * forwards deletions and updates to [GameAppWidgetManager].
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    /**
     * javaClass is the runtime subclass, so each concrete provider logs under its own tag.
     */
    private val logTag = StringDecoder.decode("") + javaClass

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context == null) return
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Logger2.print(
            logTag,
            StringDecoder.decode("")
        )
        Logger2.print(
            logTag,
            StringDecoder.decode("") + appWidgetIds.joinToString(StringDecoder.decode(""))
        )
        // All deleted ids are handed to removeWidgets in a single call.
        GameAppWidgetManager.removeWidgets(context, appWidgetIds)
    }

    /**
     * Enabling and disabling only log; no state is created or cleared here.
     */
    override fun onDisabled(context: Context) {
        Logger2.print(
            logTag,
            StringDecoder.decode("")
        )
        Logger2.print(logTag, StringDecoder.decode(""))
    }

    override fun onEnabled(context: Context) {
        Logger2.print(
            logTag,
            StringDecoder.decode("")
        )
        Logger2.print(logTag, StringDecoder.decode(""))
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        Logger2.print(
            logTag,
            StringDecoder.decode("")
        )
        // A null id array is logged as the text null.
        Logger2.print(
            logTag,
            StringDecoder.decode("") + appWidgetIds?.joinToString(StringDecoder.decode(""))
        )
        // Super runs first; a null context then skips the restore, while a null manager or id
        // array is still passed to restoreWidgets.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context == null) return
        GameAppWidgetManager.restoreWidgets(context, appWidgetManager, appWidgetIds, widgetType)
    }

    override fun onRestored(
        context: Context?,
        oldWidgetIds: IntArray?,
        newWidgetIds: IntArray?
    ) {
        Logger2.print(
            logTag,
            StringDecoder.decode("")
        )
        Logger2.print(
            logTag,
            "${StringDecoder.decode("")}${oldWidgetIds?.joinToString(StringDecoder.decode(""))}" +
                "${StringDecoder.decode("")}${newWidgetIds?.joinToString(StringDecoder.decode(""))}"
        )
        // Old and new ids are only logged and passed to super; GameAppWidgetManager is not told
        // about the change.
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    /**
     * Each subclass supplies this value, and every update passes it to restoreWidgets.
     */
    abstract val widgetType: Int
}
