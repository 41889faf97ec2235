/*
 * Identifies itself to the shared widget base only through the GAME_ENTRY code, 1.
 */
package com.daltatix.yhyyb.embedded_game.widget

/** 游戏入口小组件 */
class GameAppWidgetProvider : BaseAppWidgetProvider() {
    override val widgetType: Int = AddWidgetRequestCode.GAME_ENTRY.code
}
