/*
 * Three widget kinds with fixed integer codes 1 to 3.
 */
package com.daltatix.yhyyb.embedded_game.widget

/**
 * 桌面小组件的类型, [code] 同时是添加请求码和数据库中保存的类型
 */
enum class AddWidgetRequestCode(val code: Int) {
    GAME_ENTRY(1),
    GAME_SHORT_CUT(2),
    WELFARE_CENTER(3)
}
