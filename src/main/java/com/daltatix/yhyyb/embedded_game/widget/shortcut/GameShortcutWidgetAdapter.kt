/*
 * Renders one game-shortcut home-screen widget inside the holder's coroutine scope. Each update
 * reads a game config from the entry's JSON and fills an inflated layout with the icon and an
 * optional price. It draws that layout into a square bitmap, because the widget's RemoteViews
 * receive that picture instead of the live view. It then sets the name text and a click
 * PendingIntent that opens InnerLaunchDispatchActivity with tracking data, and pushes the views.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.blankj.utilcode.util.GsonUtils
import com.lanmelor.AppWidgetHolder
import com.lanmelor.BitmapUtils
import com.lanmelor.GameShortcut
import com.lanmelor.GameSwitchTrackData
import com.lanmelor.StringLookup
import com.lanmelor.WidgetEntry
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWidgetGameShortcut11Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlinx.coroutines.launch

class GameShortcutWidgetAdapter(appWidgetId: Int) : AppWidgetHolder(appWidgetId) {
	override fun onDisable() {
		super.onDisable()
	}

	override fun onUpdate(context: Context, manager: AppWidgetManager, desktopAppWidgetPo: WidgetEntry) {
		scope.launch {
			val views = createRemoteViews(context, R.layout.widget_game_shortcut_11)
			val itemView = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_shortcut_11, null)
			val binding = LayoutWidgetGameShortcut11Binding.bind(itemView)
			// The parsed config is handled as nullable, so each field read below falls back to a
			// default when it is null.
			val config = GsonUtils.fromJson(desktopAppWidgetPo.config, GameShortcut::class.java)
			val iconUrl = config?.iconUrl ?: ""
			val bitmap = BitmapUtils.loadBitmap(context, iconUrl)
			// A missing or failed icon load falls back to the launcher icon, so the tile is never
			// left blank.
			if (bitmap == null) {
				binding.ivLogo.setImageResource(R.mipmap.ic_launcher)
			} else {
				binding.ivLogo.setImageBitmap(bitmap)
			}
			val price = config?.nextTaskReward4Shortcut ?: ""
			// An empty reward hides the price label entirely rather than showing only the suffix.
			if (price.isNotEmpty()) {
				binding.tvPrice.isVisible = true
				binding.tvPrice.text = price + StringLookup.decode("")
			} else {
				binding.tvPrice.isVisible = false
			}
			val size = context.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
			// The inflated view is never attached to a window; it exists only to be drawn into
			// this bitmap.
			val containerBitmap = BitmapUtils.drawViewToBitmap(itemView, size, size)
			views.setImageViewBitmap(R.id.ivBg, containerBitmap)
			val name = config?.name ?: StringLookup.decode("")
			views.setTextViewText(R.id.tvName, name)
			if (config != null) {
				// 路由配置
				val requestCode = widgetId * 100 + 1001
				val trackData = GameSwitchTrackData(
					gameAppId = config.gameId,
					gameName = config.name,
					from = StringLookup.decode(""),
				)
				val intent = InnerLaunchDispatchActivity.createIntent(
					context,
					StringLookup.decode(""),
					StringLookup.decode(""),
					trackData,
				)
				// The tracking helper is handed the same context, code, intent and flags that are
				// passed to getActivity.
				PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
				val pendingIntent = PendingIntent.getActivity(
					context,
					requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
				)
				PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
				views.setOnClickPendingIntent(R.id.root, pendingIntent)
			} else {
				// A different offset keeps this fallback intent apart from the configured one; for
				// widgetId 3 this gives 1305.
				val requestCode = widgetId * 100 + 1005
				val intent = InnerLaunchDispatchActivity.createIntent(
					context,
					StringLookup.decode(""),
					StringLookup.decode(""),
					GameSwitchTrackData(from = StringLookup.decode("")),
				)
				PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
				val pendingIntent = PendingIntent.getActivity(
					context,
					requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
				)
				PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
				views.setOnClickPendingIntent(R.id.root, pendingIntent)
			}
			// Pushing last ensures the widget receives the bitmap, name and click target together.
			pushViews(context, views)
		}
	}
}
