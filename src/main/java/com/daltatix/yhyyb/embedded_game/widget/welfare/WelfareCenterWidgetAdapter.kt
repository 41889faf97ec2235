/*
 * On each update, loads the welfare widget data from AdStateManager inside the holder's coroutine
 * scope and passes it to handleWelfareData.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import android.appwidget.AppWidgetManager
import android.content.Context
import com.lanmelor.AppWidgetHolder
import com.lanmelor.AdStateManager
import com.lanmelor.WidgetEntry
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean
import kotlinx.coroutines.launch

class WelfareCenterWidgetAdapter(appWidgetId: Int) : AppWidgetHolder(appWidgetId) {
	override fun onEnable() {
		super.onEnable()
	}

	override fun onUpdate(context: Context, manager: AppWidgetManager, widgetEntry: WidgetEntry) {
		scope.launch {
			val bean = AdStateManager.getInstance().getWelfareWidget()
			handleWelfareData(context, bean)
		}
	}

	/**
	 * The bean may be null, so any rendering here must handle a missing value.
	 */
	private suspend fun handleWelfareData(context: Context, bean: WelfareCenterWidgetBean?) {
	}
}
