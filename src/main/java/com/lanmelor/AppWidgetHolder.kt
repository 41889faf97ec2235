/*
 * Base for one home-screen widget instance, identified by the id fixed at construction. Callers
 * drive it through the dispatch and update methods, which forward to hooks that subclasses
 * override; only onUpdate must be implemented. Subclasses launch work in a shared main-thread
 * scope that ends when the widget is disabled.
 */
package com.lanmelor

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class AppWidgetHolder(val widgetId: Int) {
    /**
     * Coroutines run on the main thread; once dispatchDisable cancels this scope, later launches
     * in it are cancelled at once.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    fun dispatchEnable() {
        onEnable()
    }

    fun dispatchDisable() {
        // Cancelling first stops subclass coroutines before onDisable runs its cleanup.
        scope.cancel()
        onDisable()
    }

    fun pushViews(context: Context, views: RemoteViews) {
        // Replaces the whole layout shown for this holder's widgetId.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId,views)
    }

    fun createRemoteViews(context: Context, layoutId: Int): RemoteViews {
        return RemoteViews(context.packageName,layoutId)
    }

    fun dispatchReceive(context: Context, intent:Intent)
    {
        onReceive(context,intent)
    }

    fun update(context: Context, manager: AppWidgetManager, widgetEntry:WidgetEntry) {
        onUpdate(context, manager,widgetEntry)
    }

    open fun onEnable(){}

    open fun onDisable(){}

    open fun onReceive(context: Context, intent:Intent)
    {}

    abstract fun onUpdate(
        context: Context,
        manager: AppWidgetManager,
        widgetEntry: WidgetEntry
    )
}
