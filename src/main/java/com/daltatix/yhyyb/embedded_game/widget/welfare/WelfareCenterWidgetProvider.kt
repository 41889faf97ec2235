/*
 * Inherits all behaviour from the shared widget base and differs only in reporting the
 * WELFARE_CENTER code, 3, as its type.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

/** 福利中心小组件 */
class WelfareCenterWidgetProvider : BaseAppWidgetProvider() {
    override val widgetType: Int = AddWidgetRequestCode.WELFARE_CENTER.code
}
