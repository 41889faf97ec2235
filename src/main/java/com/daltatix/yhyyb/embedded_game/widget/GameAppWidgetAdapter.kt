/*
 * Builds the picture and tap targets for a home-screen app widget that shows up to three games.
 * onUpdate starts a coroutine in the holder's scope, which fetches the game list from
 * AdStateManager and hands it to refreshRemoteView. That method fills an ordinary inflated layout,
 * loading each icon through the suspending Glide wrapper loadBitmap. It then renders that layout
 * and a second one into bitmaps for the RemoteViews and attaches one PendingIntent to the root and
 * one to each of the three slots. Finally it pushes the views and sends one analytics event per
 * game.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanmelor.AdStateManager
import com.lanmelor.AppWidgetHolder
import com.lanmelor.BitmapUtils
import com.lanmelor.DebugLogger
import com.lanmelor.GameSwitchTrackData
import com.lanmelor.StringDecoder
import com.lanmelor.WidgetEntry
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutWidgetGameEntry42Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * The widget id given to the AppWidgetHolder base is read back below as widgetId to build
 * per-widget request codes; scope, createRemoteViews and pushViews also come from that base.
 */
class GameAppWidgetAdapter(id: Int) : AppWidgetHolder(id) {

    override fun onEnable() {
        super.onEnable()
    }

    override fun onDisable() {
        super.onDisable()
    }

    private suspend fun refreshRemoteView(context: Context, list: List<GameWidgetBean>) {
        // Logs the product names of every fetched game joined into one string, before any slot
        // limit is applied.
        DebugLogger.trackEvent(StringDecoder.lookupText("") + list.joinToString(StringDecoder.lookupText("")) { it.productName })
        val remoteViews = createRemoteViews(context, R.layout.widget_game_entry_42)
        val mLayoutInflater = LayoutInflater.from(context)
        // The layout is inflated with no parent because it is never attached to a window; it is
        // only drawn into a bitmap, and its size is set by the width and height passed to
        // drawViewToBitmap below.
        val view = mLayoutInflater.inflate(R.layout.layout_widget_game_entry_42, null)
        val viewBinding = LayoutWidgetGameEntry42Binding.bind(view)

        // A color resource id, which setImageResource accepts and shows as a flat color when an
        // icon is missing or fails to load.
        val placeholderImg = R.color.color_bg

        // Icons load one after another, because loadBitmap suspends until Glide answers for each
        // game. The when only has slots 0 to 2, so a fourth or later game is not shown, but its
        // icon is still loaded.
        list.forEachIndexed { index, gameWidgetBean ->
            val gameName = gameWidgetBean.productName
            val gameDesc = Html.fromHtml(gameWidgetBean.describeContent)
            val iconBitmap = loadBitmap(context, gameWidgetBean.iconUrl)
            when (index) {
                0 -> {
                    viewBinding.tvGameName1.setText(gameName)
                    viewBinding.tvGameDesc1.setText(gameDesc)
                    if (iconBitmap != null) {
                        viewBinding.ivGameLogo1.setImageBitmap(iconBitmap)
                    } else {
                        viewBinding.ivGameLogo1.setImageResource(placeholderImg)
                    }
                }

                1 -> {
                    viewBinding.tvGameName2.setText(gameName)
                    viewBinding.tvGameDesc2.setText(gameDesc)
                    if (iconBitmap != null) {
                        viewBinding.ivGameLogo2.setImageBitmap(iconBitmap)
                    } else {
                        viewBinding.ivGameLogo2.setImageResource(placeholderImg)
                    }
                }

                2 -> {
                    viewBinding.tvGameName3.setText(gameName)
                    viewBinding.tvGameDesc3.setText(gameDesc)
                    if (iconBitmap != null) {
                        viewBinding.ivGameLogo3.setImageBitmap(iconBitmap)
                    } else {
                        viewBinding.ivGameLogo3.setImageResource(placeholderImg)
                    }
                }
            }
        }

        // Slots without a game get placeholder content
        for (index in list.size until 3) {
            // Starts at list.size, so only slots left empty are reset. For example, a list of one
            // game resets slots 1 and 2, and a list of three or more skips this loop.
            when (index) {
                0 -> {
                    viewBinding.tvGameName1.setText(StringDecoder.lookupText(""))
                    viewBinding.tvGameDesc1.text = ""
                    viewBinding.ivGameLogo1.setImageResource(placeholderImg)
                }

                1 -> {
                    viewBinding.tvGameName2.setText(StringDecoder.lookupText(""))
                    viewBinding.tvGameDesc2.text = ""
                    viewBinding.ivGameLogo2.setImageResource(placeholderImg)
                }

                2 -> {
                    viewBinding.tvGameName3.setText(StringDecoder.lookupText(""))
                    viewBinding.tvGameDesc3.text = ""
                    viewBinding.ivGameLogo3.setImageResource(placeholderImg)
                }
            }
        }

        remoteViews.setTextViewText(R.id.tvAppName, StringDecoder.lookupText(""))

        // RemoteViews cannot host the inflated view directly, so the view is drawn into a bitmap
        // of these dimension sizes and placed into the ivGame image.
        val width = context.resources.getDimensionPixelSize(R.dimen.wan_dp_220)
        val height = context.resources.getDimensionPixelSize(R.dimen.wan_dp_128)
        val bitmap = BitmapUtils.drawViewToBitmap(
            view,
            width,
            height
        )
        remoteViews.setImageViewBitmap(R.id.ivGame, bitmap)

        // getOrNull yields null for a missing slot, which selects the fallback intent branch for
        // that slot below.
        val gameBean1 = list.getOrNull(0)
        val gameBean2 = list.getOrNull(1)
        val gameBean3 = list.getOrNull(2)


        // The second layout is rendered as it was inflated, with no binding or data, into the
        // smaller ivToday image.
        val mLayoutInflater2 = LayoutInflater.from(context)
        val view2 = mLayoutInflater2.inflate(R.layout.layout_widget_game_entry_42_2, null)
        val bitmap2 = BitmapUtils.drawViewToBitmap(
            view2,
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_72),
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_26)
        )
        remoteViews.setImageViewBitmap(R.id.ivToday, bitmap2)

        // Each PendingIntent gets its own request code, widgetId * 100 plus an offset between 1002
        // and 1014. Intents that differ only in extras would otherwise share one PendingIntent,
        // and FLAG_UPDATE_CURRENT would overwrite its extras. The offsets stay less than 100
        // apart, so codes from different widget ids do not meet. For example, widget 3 uses 1305
        // for the root.
        var requestCode = widgetId * 100 + 1005

        val rootIntent = InnerLaunchDispatchActivity.createIntent(
            context,
            dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
            dispatchExtra = GameSwitchTrackData(from = StringDecoder.lookupText(""))
        )
        // The analytics hooks are called before and after getActivity with the same arguments, so
        // the tracking layer records the exact PendingIntent that is created.
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, rootIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, rootIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, rootIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Tapping anywhere outside the three slot views opens the dispatch activity without any
        // game data.
        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)

        // With a game present, the slot's intent carries that game's prdId and productName, so the
        // launched activity knows which game was tapped.
        if (gameBean1 != null) {
            requestCode = widgetId * 100 + 1002

            val intent = InnerLaunchDispatchActivity.createIntent(
                context,
                dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
                dispatchExtra = GameSwitchTrackData(
                    gameAppId = gameBean1.prdId,
                    gameName = gameBean1.productName,
                    from = StringDecoder.lookupText("")
                )
            )

            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            remoteViews.setOnClickPendingIntent(R.id.vGame1, pendingIntent)

        } else {

            // An empty slot uses an offset 10 higher than the filled case. For widget 3 that is
            // 1312 rather than 1302, so the game and no-game intents never share a request code.
            requestCode = widgetId * 100 + 1012

            val intent = InnerLaunchDispatchActivity.createIntent(
                context,
                dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
                dispatchExtra = GameSwitchTrackData(from = StringDecoder.lookupText(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
        }

        // Same scheme as slot one, with offsets 1003 for a game and 1013 for an empty slot.
        if (gameBean2 != null) {
            requestCode = widgetId * 100 + 1003
            val intent = InnerLaunchDispatchActivity.createIntent(
                context,
                dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
                dispatchExtra = GameSwitchTrackData(
                    gameAppId = gameBean2.prdId,
                    gameName = gameBean2.productName,
                    from = StringDecoder.lookupText("")
                )
            )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame2, pendingIntent)

        } else {
            requestCode = widgetId * 100 + 1013
            val intent = InnerLaunchDispatchActivity.createIntent(
                context,
                dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
                dispatchExtra = GameSwitchTrackData(from = StringDecoder.lookupText(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
        }

        // Same scheme for the third slot, with offsets 1004 for a game and 1014 for an empty slot.
        if (gameBean3 != null) {
            requestCode = widgetId * 100 + 1004
            val intent = InnerLaunchDispatchActivity.createIntent(
                context,
                dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
                dispatchExtra = GameSwitchTrackData(
                    gameAppId = gameBean3.prdId,
                    gameName = gameBean3.productName,
                    from = StringDecoder.lookupText("")
                )
            )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame3, pendingIntent)

        } else {

            requestCode = widgetId * 100 + 1014
            val intent = InnerLaunchDispatchActivity.createIntent(
                context,
                dispatchType = StringDecoder.lookupText(""), componentsType = StringDecoder.lookupText(""),
                dispatchExtra = GameSwitchTrackData(from = StringDecoder.lookupText(""))
            )
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
        }


        // All text, bitmaps and click intents must be set on remoteViews before this call, since
        // the whole RemoteViews object is delivered at this point.
        pushViews(context, remoteViews)

        // Sends one event per game in the full list, including games beyond the three shown slots.
        // Each event carries the product name, the product id and a looked-up text value.
        list.forEach {
            DebugLogger.createEvent(StringDecoder.lookupText(""))
                .putString(StringDecoder.lookupText(""), it.productName)
                .putString(StringDecoder.lookupText(""), it.prdId)
                .putString(StringDecoder.lookupText(""), it.productName)
                .putString(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                .send()
        }
    }

    /**
     * Turns Glide's callback-based load into a suspending call that returns the decoded bitmap, or
     * null when the load fails or is cleared.
     */
    private suspend fun loadBitmap(context: Context, logoUrl: String?): Bitmap? {
        return suspendCoroutine<Bitmap?> {
            Glide.with(context)
                .asBitmap()
                .load(logoUrl)
                .into(object : CustomTarget<Bitmap>() {
                    // A continuation may be resumed only once, and a second resume throws
                    // IllegalStateException. Glide can call onLoadCleared after onResourceReady,
                    // so this flag lets only the first callback resume.
                    var isResumeIng = false
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (!isResumeIng) {
                            isResumeIng = true
                            it.resumeWith(Result.success(resource))
                        }
                    }

                    // Reached if the target is cleared before a result arrives, and it then
                    // resumes with null. After a successful load it does nothing because of the
                    // flag.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        if (!isResumeIng) {
                            isResumeIng = true
                            it.resumeWith(Result.success(null))
                        }
                    }

                    // A failed load resumes with success(null) rather than an exception, so
                    // refreshRemoteView shows the placeholder instead of aborting the whole
                    // refresh.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (!isResumeIng) {
                            isResumeIng = true
                            it.resumeWith(Result.success(null))
                        }
                    }
                })
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        entry: WidgetEntry
    ) {
        // Runs in the holder's coroutine scope because refreshRemoteView suspends while loading
        // icons, and onUpdate itself must return without waiting.
        scope.launch {
            // The games come from AdStateManager on each update; an empty list still produces a
            // widget with three placeholder slots and fallback intents.
            val list = AdStateManager.getInstance().getGameWidgets()
            refreshRemoteView(context, list)
        }
    }
}
