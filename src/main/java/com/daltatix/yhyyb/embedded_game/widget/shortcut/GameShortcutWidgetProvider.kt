/*
 * Inherits all behaviour from the shared widget base and differs only in reporting the
 * GAME_SHORT_CUT code, 2, as its type.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

/** 游戏快捷方式小组件 */
class GameShortcutWidgetProvider : BaseAppWidgetProvider() {
    override val widgetType: Int = AddWidgetRequestCode.GAME_SHORT_CUT.code
}
