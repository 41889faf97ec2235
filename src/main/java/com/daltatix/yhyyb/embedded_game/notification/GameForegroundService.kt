/*
 * Keeps a foreground service running with a notification that shows up to three games, and
 * rebuilds it each time the widget timing flow emits. onCreate posts a plain notification first,
 * then collects NotificationWidgetsTimingManager.appWidgetFlow. Each emission reads the game list
 * from AdStateManager and launches a coroutine on the main dispatcher. That coroutine builds
 * RemoteViews and reposts under the same NOTIFICATION_ID, so the new notification replaces the
 * first one. Game icons load one after another through Glide, suspended on a BitmapTarget; every
 * PendingIntent draws its code from the shared requestCode counter, and onDestroy cancels the
 * service scope.
 */
package com.daltatix.yhyyb.embedded_game.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanmelor.BitmapUtils
import com.lanmelor.EventLogger
import com.lanmelor.GameSwitchTrackData
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutNotifyGameEntry1Binding
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameForegroundService : Service() {

    private val TAG = StringLookup.decode("") + GameForegroundService::class.java.simpleName
    /**
     * The first notification and every refreshed one use this id, so each startForeground call
     * replaces the notification on screen instead of adding another.
     */
    private val NOTIFICATION_ID = 11003
    /**
     * On the main dispatcher, flow collection, view inflation and startForeground run on the main
     * thread, and the coroutines suspend rather than block while Glide loads.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Counter behind nextRequestCode; because it starts at 1, the first code handed out is 2.
     */
    private var requestCode = 1

    override fun onCreate() {
        super.onCreate()
        Logger2.log(TAG, StringLookup.decode(""))

        // Runs before anything else because a service started with startForegroundService on O and
        // later must call startForeground promptly.
        startForegroundNotification()

        // Each emission calls refreshGames, which launches a separate build coroutine; earlier
        // builds are not cancelled, so whichever build finishes last sets the shown notification.
        scope.launch {
            NotificationWidgetsTimingManager.appWidgetFlow.collect { refreshGames() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the flow collection and any build coroutine still suspended in loadBitmap or
        // delay.
        scope.cancel()
    }


    /**
     * The service is only started, never bound, so no binder is returned.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Both builders use this id, so the first notification and the game notifications share one
     * channel; the channel itself is created only in startForegroundNotification, which runs
     * first.
     */
    private val channelId = GameForegroundService::class.java.simpleName
    private fun startForegroundNotification() {
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle(
            if (AdStateManager.getInstance().isSubscribed()) {
                StringLookup.decode("")
            } else {
                StringLookup.decode("")
            }
        )
        builder.setContentText(StringLookup.decode(""))
        builder.setContentIntent(
            PendingIntent.getActivity(
                this,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(this, StringLookup.decode(""), StringLookup.decode(""), GameSwitchTrackData(from = StringLookup.decode(""))),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        val notification = builder.build()
        // Notification channels exist only from API 26; creating a channel again with the same id
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(StringLookup.decode("")) as NotificationManager
            val notificationChannel =
                NotificationChannel(channelId, StringLookup.decode(""), NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(notificationChannel)
        }
        // Comes after the channel is created, because on O and later the notification names
        // channelId.
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * Returns codes from 2 through 10001. At 10000 it returns 10001; the next call sees 10001 >
     * 10000, resets to 1 and returns 2. Distinct codes keep PendingIntents apart, because with
     * FLAG_UPDATE_CURRENT two intents that differ only in extras and share a code resolve to one
     * PendingIntent, and the later extras overwrite the earlier.
     */
    private fun nextRequestCode() : Int {
        if (requestCode > 10000) {
            requestCode = 1
        }
        return ++requestCode
    }

    /**
     * Reads the list at call time, so both flow emissions and the delayed refresh show the current
     * games.
     */
    private fun refreshGames() {
        val gameList = AdStateManager.getInstance().getGameWidgets()
        refreshGameNotification(this, gameList)
    }

    private fun refreshGameNotification(context: Context, gameList: List<GameWidgetBean>) {
        scope.launch {
            try {
                val remoteView = buildRemoteViews(context, gameList)

                val builder = NotificationCompat.Builder(context, channelId)
                builder.setSmallIcon(R.mipmap.ic_launcher)
                builder.setContent(remoteView)
                val notification = builder.build()
                // Uses the same id as the first notification, so this replaces it rather than
                // posting a second one.
                startForeground(NOTIFICATION_ID, notification)
                Logger2.log(TAG, StringLookup.decode(""))

                // Logs one event for every game in the list, including any beyond the three that
                // are displayed.
                for (game in gameList) {
                    EventLogger.createEvent(StringLookup.decode(""))
                        .put(StringLookup.decode(""), game.productName)
                        .put(StringLookup.decode(""), game.prdId)
                        .put(StringLookup.decode(""), game.productName)
                        .put(
                            StringLookup.decode(""),
                            StringLookup.decode("")
                        ).send()
                }

                // Waits two seconds, then sends the second event only if notifications are
                // enabled.
                delay(2000)
                if (NotificationUtils.areNotificationsEnabled()) {
                    EventLogger.createEvent(StringLookup.decode(""))
                        .put(
                            StringLookup.decode(""),
                            StringLookup.decode("")
                        ).send()
                }
            } catch (e: Exception) {
                // Any failure while building or posting is printed and swallowed, and
                // scheduleXiaomiRefresh still runs after it.
                e.printStackTrace()
            }
            scheduleXiaomiRefresh()
        }
    }

    /**
     * Fills the slots of an inflated layout and draws it into a bitmap. It also draws a second
     * image into a bitmap. Both go into a RemoteViews of notify_game_entry, along with one click
     * intent for the root and one for each of the three slots.
     */
    private suspend fun buildRemoteViews(context: Context, gameList: List<GameWidgetBean>) : RemoteViews {
        val topView = LayoutInflater.from(context).inflate(R.layout.layout_notify_game_entry_1, null)
        LayoutNotifyGameEntry1Binding.bind(topView).apply {
            val addPlaceholder = R.color.color_bg

            // Only indices 0 to 2 match a branch, so a fourth game onward fills no slot, though
            // its icon is still loaded. Each loadBitmap call suspends until Glide answers, so
            // icons load one after another.
            gameList.forEachIndexed { index, gameWidgetBean ->
                val gameName = gameWidgetBean.productName
                val redPacket = gameWidgetBean.income + StringLookup.decode("")
                // Null when Glide fails or clears the load; in that case the slot shows the
                // color_bg placeholder.
                val logoBitmap = loadBitmap(context, gameWidgetBean.iconUrl)

                when (index) {
                    0 -> {
                        tvGameName1.text = gameName
                        tvGameRedPacket.text = redPacket
                        if (logoBitmap != null) {
                            ivGameLogo1.setImageBitmap(logoBitmap)
                        } else {
                            ivGameLogo1.setImageResource(addPlaceholder)
                        }
                    }

                    1 -> {
                        tvGameName2.text = gameName
                        tvGameRedPacket2.text = redPacket
                        if (logoBitmap != null) {
                            ivGameLogo2.setImageBitmap(logoBitmap)
                        } else {
                            ivGameLogo2.setImageResource(addPlaceholder)
                        }
                    }

                    2 -> {
                        tvGameName3.text = gameName
                        tvGameRedPacket3.text = redPacket
                        if (logoBitmap != null) {
                            ivGameLogo3.setImageBitmap(logoBitmap)
                        } else {
                            ivGameLogo3.setImageResource(addPlaceholder)
                        }
                    }
                }
            }

            // Fill the remaining slots when fewer than three games are available
            if (gameList.size < 3) {
                // For example, with one game, indices 1 and 2 get the decoded placeholder texts
                // and the color_bg image; with an empty list, all three slots do.
                for (index in gameList.size until 3) {
                    val gameName = StringLookup.decode("")
                    val redPacket = StringLookup.decode("")
                    when (index) {
                        0 -> {
                            tvGameName1.text = gameName
                            tvGameRedPacket.text = redPacket
                            ivGameLogo1.setImageResource(R.color.color_bg)
                        }

                        1 -> {
                            tvGameName2.text = gameName
                            tvGameRedPacket2.text = redPacket
                            ivGameLogo2.setImageResource(R.color.color_bg)
                        }

                        2 -> {
                            tvGameName3.text = gameName
                            tvGameRedPacket3.text = redPacket
                            ivGameLogo3.setImageResource(R.color.color_bg)
                        }
                    }
                }
            }
        }
        // The layout was inflated with no parent, so it gets its pixel size here when drawn to a
        // bitmap; the RemoteViews then needs only an ImageView to show it.
        val widthPx = context.resources.getDimensionPixelSize(R.dimen.wan_dp_216)
        val heightPx = context.resources.getDimensionPixelSize(R.dimen.wan_dp_102)
        val topBitmap = BitmapUtils.drawViewToBitmap(topView,  widthPx, heightPx)

        val remoteViews = RemoteViews(context.packageName, R.layout.notify_game_entry)
        remoteViews.setImageViewBitmap(R.id.ivGame, topBitmap)
        remoteViews.setTextViewText(R.id.tvAppName, StringLookup.decode(""))
        // The bottom image is also rendered to a bitmap at a fixed dp size before it is handed to
        // the RemoteViews.
        val bottomView = ImageView(context)
        bottomView.setImageResource(R.mipmap.img_notify_game_entry_2)
        val bottomBitmap = BitmapUtils.drawViewToBitmap(
            bottomView,
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_100),
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_32))
        remoteViews.setImageViewBitmap(R.id.ivMore, bottomBitmap)
        // A tap on the root opens the generic launch intent, which carries no game details.
        run {
            val pendingIntent = PendingIntent.getActivity(
                context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)
        }
        // A present game gets an intent carrying its prdId and productName; a missing game gets
        // the generic intent, so the slot still responds to taps. Each getActivity call takes a
        // fresh request code, so one build uses four codes.
        gameList.getOrNull(0)?.let { game1 ->
            val pendingIntent = PendingIntent.getActivity(context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(gameAppId = game1.prdId, gameName = game1.productName, from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
        }  ?: run {
            val pendingIntent = PendingIntent.getActivity(context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
        }

        gameList.getOrNull(1)?.let { game2 ->
            val pendingIntent = PendingIntent.getActivity(context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(gameAppId = game2.prdId, gameName = game2.productName, from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
        } ?: run {
            val pendingIntent = PendingIntent.getActivity(context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
        }

        gameList.getOrNull(2)?.let { game3 ->
            val pendingIntent = PendingIntent.getActivity(context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(gameAppId = game3.prdId, gameName = game3.productName, from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
        } ?: run {
            val pendingIntent = PendingIntent.getActivity(context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                    GameSwitchTrackData(from = StringLookup.decode(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
        }
        return remoteViews
    }

    /**
     * 使用 Glide 将 URL 加载成 Bitmap
     */
    private suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        // Resumes once BitmapTarget delivers, either with the loaded bitmap or with null after a
        // failure or clear.
        return suspendCoroutine { continuation ->
            val target = BitmapTarget(continuation)
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(target)
        }
    }

    /**
     * 小米专属
     */
    private fun scheduleXiaomiRefresh() {
        // Runs after every refresh attempt, but acts only when both the RomUtils device check and
        // the AdStateManager feature flag hold.
        if (RomUtils.isXiaomi() && AdStateManager.getInstance().isFeatureY()) {
            Logger2.log(TAG, StringLookup.decode(""))
            ThreadUtils.runOnUiThreadDelayed({
                // Refreshes and clears the flag only when notifications are enabled; otherwise the
                // flag stays set, and the next refresh schedules this check again.
                if (NotificationUtils.areNotificationsEnabled()) {
                    refreshGames()
                    // refreshGames only launches a coroutine, so this line clears the flag before
                    // that coroutine reaches its own scheduleXiaomiRefresh check.
                    AdStateManager.getInstance().disableFeatureY()
                }
            }, 30_000)
        }
    }

    /**
     * A nested class, not an inner one, so it holds only the continuation and no reference to the
     * service.
     */
    class BitmapTarget(private val continuation: Continuation<Bitmap?>) :
        CustomTarget<Bitmap>() {

        /**
         * Resuming a continuation twice throws. Glide can call onLoadCleared after onResourceReady
         * or onLoadFailed, so only the first callback resumes.
         */
        private var resumed = false

        private fun deliverOnce(bitmap: Bitmap?) {
            if (!resumed) {
                resumed = true
                continuation.resume(bitmap)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            deliverOnce(resource)
        }

        /**
         * If the load is cleared before any result arrives, this resumes with null so the caller
         * does not stay suspended.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            deliverOnce(null)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            deliverOnce(null)
        }
    }

    companion object Starter {
        /**
         * On O and later a started service must be promoted with startForegroundService, and
         * onCreate meets that requirement by calling startForeground at once.
         */
        fun start(context: Context) {
            val intent = Intent(context, GameForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

}
