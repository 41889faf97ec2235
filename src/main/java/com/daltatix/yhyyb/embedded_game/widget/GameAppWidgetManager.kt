/*
 * Keeps the app's home-screen widgets in step with a database table of WidgetEntry rows, one row
 * per widget id, whose code picks the widget kind. initWidgets compares that table with the widget
 * ids the system reports for the three providers. For each surviving id it starts a collector on
 * the row's flow and pushes an update through a per-id AppWidgetHolder. Later writes to a row
 * (insertWidget, restoreWidgets, updateShortcutName) reach the widget through that collector and
 * updateWidget. The jobs and widgetHolders maps, both keyed by widget id, are the shared state,
 * and removeWidgets tears both down together with the row.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.widget.Toast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lanmelor.AppWidgetHolder
import com.lanmelor.BitmapUtils
import com.lanmelor.DebugLogger
import com.lanmelor.GameShortcut
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.lanmelor.WidgetEntry
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.db.AppDatabase
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetProvider
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetProvider
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

object GameAppWidgetManager {

    private val TAG = StringDecoder.decode("")

    /**
     * Set only at the end of initWidgets, so a call that throws part way leaves it false and the
     * next call redoes the whole reconciliation; nothing resets it.
     */
    private var initialized: Boolean = false

    /**
     * Collectors launched here run on the main thread, so every updateWidget they trigger runs
     * there too; each job is ended only through JobWrapper.cancelJob.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // 监听数据库变化，更新widget
    private val jobs: androidx.collection.ArrayMap<Int, JobWrapper> = androidx.collection.ArrayMap()

    // 负责widget的更新、事件dispatch
    private val widgetHolders: ArrayMap<Int, AppWidgetHolder> = ArrayMap()

    // Pairs a widget's database flow with the job that collects it
    data class JobWrapper(
        val flow: Flow<WidgetEntry?>,
        val job: Job
    ) {
        fun cancelJob() {
            job.cancel()
        }
    }

    /**
     * Stores appName in the config column and targetUrl in the extra column; the widget is redrawn
     * by a collector watching this id, not by this call.
     */
    fun insertWidget(widgetId: Int, code: Int, appName: String = StringDecoder.decode(""), targetUrl: String = "") {
        val entry = WidgetEntry(
            widgetId = widgetId,
            code = code,
            config = appName,
            extra = targetUrl
        )
        AppDatabase.getInstance().getDesktopAppWidgetDao().insert(entry)
    }

    /**
     * Watches the stored entry of the given widget and refreshes the widget whenever it changes.
     */
    private fun listenDesktopAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Any earlier collector for this id is cancelled and dropped first, so calling this twice
        // for one widget leaves exactly one collector.
        var jobWrapper: JobWrapper? = jobs[appWidgetId]
        jobWrapper?.cancelJob()
        jobs.remove(appWidgetId)
        val flow = AppDatabase.getInstance().getDesktopAppWidgetDao().observeById(appWidgetId)
        val job = scope.launch {
            flow.collect {
                // A null emission means the row for this id is gone; it is only logged, and the
                // widget and its holder stay as they were.
                if (it == null) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    Logger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + appWidgetId + StringDecoder.decode("") + jobWrapper
                    )
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    Logger.log(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + it.widgetId + StringDecoder.decode("") + appWidgetId +
                                StringDecoder.decode("") + jobWrapper
                    )
                    // Skips rows for other ids; updateWidget then reads the row again by id
                    // instead of using the emitted value.
                    if (it.widgetId == appWidgetId) {
                        updateWidget(context, appWidgetManager, appWidgetId)
                    }
                }
            }
        }
        // Stored only after launch, so jobs always holds the job now running for this id.
        jobWrapper = JobWrapper(flow, job)
        Logger.log(TAG, StringDecoder.decode(""))
        Logger.log(TAG, StringDecoder.decode("") + appWidgetId + StringDecoder.decode("") + jobWrapper)
        jobs[appWidgetId] = jobWrapper
    }

    private fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Nothing is drawn for an id without a row.
        val entry = AppDatabase.getInstance().getDesktopAppWidgetDao().getById(appWidgetId)
            ?: return
        // The holder is built once per id from the row's code and gets dispatchEnable only at
        // creation. Later updates reuse it, so a changed code does not switch the holder type
        // until removeWidgets drops it.
        var holder = widgetHolders[appWidgetId]
        if (holder == null) {
            holder = createAdapter(entry)
            holder.dispatchEnable()
            widgetHolders.put(appWidgetId, holder)
        }
        Logger.log(TAG, StringDecoder.decode("") + holder)
        holder.update(context, appWidgetManager, entry)
    }

    private fun createAdapter(entry: WidgetEntry): AppWidgetHolder {
        return when (entry.code) {
            // 游戏入口
            AddWidgetRequestCode.GAME_ENTRY.code -> {
                GameAppWidgetAdapter(entry.widgetId)
            }
            //游戏快捷方式
            AddWidgetRequestCode.GAME_SHORT_CUT.code -> {
                GameShortcutWidgetAdapter(entry.widgetId)
            }
            AddWidgetRequestCode.WELFARE_CENTER.code -> {
                WelfareCenterWidgetAdapter(entry.widgetId)
            }
            else -> {
                // Any unknown code falls back to the game entry holder, so every row gets a
                // holder.
                GameAppWidgetAdapter(entry.widgetId)
            }
        }
    }

    /**
     * Acts only on Android O and above, where requestPinAppWidget exists. It returns without
     * effect for an unknown requestCode or when BitmapUtils.isPinWidgetSupported() is false.
     */
    fun requestPinWidget(
        context: Context,
        requestCode: Int,
        bundle: Bundle? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = context.getSystemService(AppWidgetManager::class.java)
            val clazz: Class<*> = when(requestCode) {
                AddWidgetRequestCode.GAME_ENTRY.code -> {
                    GameAppWidgetProvider::class.java
                }
                AddWidgetRequestCode.GAME_SHORT_CUT.code -> {
                    GameShortcutWidgetProvider::class.java
                }
                AddWidgetRequestCode.WELFARE_CENTER.code -> {
                    WelfareCenterWidgetProvider::class.java
                }
                else -> return
            }
            val widgetProvider = ComponentName(context, clazz)
            if (BitmapUtils.isPinWidgetSupported()) {
                // Every widget kind uses the game entry code here, with the same package and
                // action. Each request therefore maps to the same PendingIntent, and
                // FLAG_UPDATE_CURRENT replaces the extras of any earlier one.
                val broadcastCode = AddWidgetRequestCode.GAME_ENTRY.code
                val intent = Intent().apply {
                    `package` = context.packageName
                    action = StringDecoder.decode("")
                    putExtra(StringDecoder.decode(""), requestCode)
                    putExtra(StringDecoder.decode(""), bundle)
                }
                PushAutoTrackHelper.hookIntentGetBroadcast(
                    context,
                    broadcastCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                val pi = PendingIntent.getBroadcast(
                    context,
                    broadcastCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(
                    pi,
                    context,
                    broadcastCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                // The PendingIntent is the success callback: the system sends it only if the user
                // accepts the pin, adding the new widget id as an extra. A null manager skips the
                // request, but the toast below still shows.
                appWidgetManager?.requestPinAppWidget(widgetProvider, null, pi)

                // The toast and event follow right after the request, before the user answers it;
                // the welfare center kind shows no toast.
                if (requestCode == AddWidgetRequestCode.GAME_ENTRY.code) {
                    Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show()
                    DebugLogger.EventBuilder(StringDecoder.decode("")).putString(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    ).send()
                } else if (requestCode == AddWidgetRequestCode.GAME_SHORT_CUT.code) {
                    Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * True when at least one game entry widget is placed; shortcut and welfare widgets are not
     * counted.
     */
    fun hasGameWidget(activity: Activity): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(activity)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                activity,
                GameAppWidgetProvider::class.java
            )
        )
        return appWidgetIds.isNotEmpty()
    }

    fun hasWelfareWidget(activity: Activity): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(activity)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(activity, WelfareCenterWidgetProvider::class.java))
        return appWidgetIds.isNotEmpty()
    }

    @Throws(IOException::class)
    fun initWidgets(context: Context) {
        if (initialized) {
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)

        // Snapshot of the rows before cleanup, used for logging and to find stale ids.
        val entities = AppDatabase.getInstance().getDesktopAppWidgetDao().getAll()

        Logger.log(TAG, StringDecoder.decode(""))
        Logger.log(
            TAG,
            StringDecoder.decode("") +
                    entities.asSequence().map { it.widgetId }.joinToString(StringDecoder.decode(""))
        )

        val ids = mutableListOf<Int>()

        // Placed widget ids per provider class. This map drives both the stale-row cleanup and the
        // insertion of rows for widgets that have none.
        val widgetIds = mapOf(
            GameAppWidgetProvider::class.java to appWidgetManager.getAppWidgetIds(ComponentName(context, GameAppWidgetProvider::class.java))
            , GameShortcutWidgetProvider::class.java to appWidgetManager.getAppWidgetIds(ComponentName(context, GameShortcutWidgetProvider::class.java))
            , WelfareCenterWidgetProvider::class.java to appWidgetManager.getAppWidgetIds(ComponentName(context, WelfareCenterWidgetProvider::class.java))
        )

        widgetIds.keys.forEach {
            val arr = widgetIds[it] ?: return@forEach
            ids.addAll(arr.toList())
        }

        Logger.log(TAG, StringDecoder.decode(""))
        Logger.log(TAG, StringDecoder.decode("") + ids.joinToString(StringDecoder.decode("")))

        // Stale ids are those in the database but not on the home screen. Example: rows {5, 7} and
        // placed widgets {5, 9} give {7}, which is deleted; 9 is handled by insertNewWidgets
        // below.
        ids.toSet().run {
            val src = (entities
                .map { it.widgetId }
                .toSet())
                //删除数据库中，桌面已经没有的widgetId，防止信息脏数据
                .minus(this)
            src.also { set ->
                set.forEach {
                    AppDatabase.getInstance().getDesktopAppWidgetDao().delete(WidgetEntry(
                        widgetId = it
                    ))
                }
                Logger.log(TAG, StringDecoder.decode("") + set.joinToString(StringDecoder.decode("")))
            }
        }

        // 监听数据库变化，更新widget
        val entitiesNew = AppDatabase.getInstance().getDesktopAppWidgetDao().getAll()
        // The table is read again after the deletes, so only rows of placed widgets get a
        // collector and a first draw; in the example, only 5.
        entitiesNew.forEach { entry ->
            listenDesktopAppWidget(context, appWidgetManager, entry.widgetId)

            updateWidget(context, appWidgetManager, entry.widgetId)
        }

        val modelList = entitiesNew
        // Index of surviving rows by id, so insertNewWidgets can tell which placed widgets still
        // lack a row.
        val map = HashMap<Int, WidgetEntry>()
        modelList.forEach { entry ->
            map[entry.widgetId] = entry
        }
        widgetIds.keys.forEach {
            val arr = widgetIds[it] ?: return@forEach
            insertNewWidgets(
                context,
                appWidgetManager,
                map,
                arr,
                it
            )
        }

        initialized = true
    }

    /**
     * For each placed id of one provider with no row, inserts a row whose code follows the
     * provider class, then starts its collector and draws it once. Example: id 9 of
     * GameShortcutWidgetProvider gets GAME_SHORT_CUT.code. Any other class gets no row.
     */
    private fun insertNewWidgets(
        context: Context
        , appWidgetManager: AppWidgetManager
        , map: Map<Int, WidgetEntry>
        , widgetIds: IntArray
        , clazz: Class<out BaseAppWidgetProvider>
    ) {
        widgetIds.filter {
            map[it] == null
        }.apply {
            forEach { widgetId ->
                val entry = when(clazz) {
                    GameAppWidgetProvider::class.java -> {
                        WidgetEntry(
                            widgetId = widgetId,
                            code = AddWidgetRequestCode.GAME_ENTRY.code
                        )
                    }
                    GameShortcutWidgetProvider::class.java -> {
                        WidgetEntry(
                            widgetId = widgetId,
                            code = AddWidgetRequestCode.GAME_SHORT_CUT.code
                        )
                    }
                    WelfareCenterWidgetProvider::class.java -> {
                        WidgetEntry(
                            widgetId = widgetId,
                            code = AddWidgetRequestCode.WELFARE_CENTER.code
                        )
                    }
                    else -> null
                } ?: return@forEach
                AppDatabase.getInstance().getDesktopAppWidgetDao().insert(entry)
                listenDesktopAppWidget(context, appWidgetManager, entry.widgetId)
                updateWidget(context, appWidgetManager, entry.widgetId)
            }
            if (isNotEmpty()) {
                Logger.log(
                    TAG,
                    StringDecoder.decode("") + clazz + StringDecoder.decode("") +
                            joinToString(StringDecoder.decode(""))
                )
            }
        }
    }

    /**
     * For each id with a stored row, deletes the row, cancels its collector and drops its holder
     * with dispatchDisable. An id without a row is skipped entirely, so any collector or holder it
     * has stays in place.
     */
    fun removeWidgets(
        context: Context
        , ids: IntArray
    ) {
        ids.forEach { id ->
            AppDatabase.getInstance().getDesktopAppWidgetDao().getById(id)?.apply {
                AppDatabase.getInstance().getDesktopAppWidgetDao().delete(this)
                jobs[id]?.cancelJob()
                jobs.remove(id)
                widgetHolders.remove(id)?.dispatchDisable()
            } ?: return@forEach
        }
    }

    /**
     * A row with the given code is written only when none exists, so an existing row keeps its
     * code and config. A null context, manager or oldIds makes this do nothing.
     */
    fun restoreWidgets(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        oldIds: IntArray?,
        code: Int
    ) {
        // 恢复 oldIds 内保存的 widgetId
        context ?: return
        appWidgetManager ?: return
        oldIds?.forEach {
            if (AppDatabase.getInstance().getDesktopAppWidgetDao().getById(it) == null) {
                AppDatabase.getInstance().getDesktopAppWidgetDao().insert(WidgetEntry(widgetId = it, code = code))
            }
            // Every id gets a fresh collector, even where a row already existed; there is no
            // direct updateWidget call, so drawing waits on the collector.
            listenDesktopAppWidget(context, appWidgetManager, it)
        }
    }

    fun updateShortcutName(gameId: String, newName: String) {
        // Runs on a ThreadUtils IO thread and returns at once; callers get no result.
        ThreadUtils.executeByIo(object : ThreadUtils.Task<Boolean>() {
            override fun doInBackground(): Boolean {
                AppDatabase.getInstance().getDesktopAppWidgetDao().getByGroup(
                    AddWidgetRequestCode.GAME_SHORT_CUT.code
                ).forEach {
                    // Each shortcut row keeps its GameShortcut as JSON in config; rows whose JSON
                    // parses to null are skipped.
                    GsonUtils.fromJson(it.config, GameShortcut::class.java)?.let { shortcut ->
                        if (shortcut.gameId == gameId) {
                            // Every row with a matching gameId is rewritten, so one call can
                            // update several widgets, each through its own collector.
                            shortcut.nextTaskReward4Shortcut = newName
                            AppDatabase.getInstance()
                                .getDesktopAppWidgetDao().update(it.copy(config = GsonUtils.toJson(shortcut)))
                        }
                    }
                }
                // Always true once the loop finishes; a thrown exception goes to onFail instead.
                return true
            }

            override fun onCancel() {
            }

            // The logged text joins the error message, gameId and newName with full-width commas,
            // and the same text goes to DebugLogger.trackEvent.
            override fun onFail(t: Throwable?) {
                t?.printStackTrace()
                "${StringDecoder.decode("")}${t?.message ?: ""}\uff0c$gameId\uff0c$newName".also {
                    Logger.log(StringDecoder.decode(""), it)
                    DebugLogger.trackEvent(it)
                }
            }

            override fun onSuccess(result: Boolean?) {
                (StringDecoder.decode("") + result).also {
                    Logger.log(StringDecoder.decode(""), it)
                }
            }
        })
    }
}
