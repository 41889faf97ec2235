package com.daltatix.yhyyb.embedded_game.timing

/** 定时刷新的类型: [id] 随广播传递, [requestCode] 区分各自的 PendingIntent */
enum class OperationType(val id: Int, val requestCode: Int) {
    welfareCenterWidget(1, 3001),
    welfareCenterNotification(2, 3002),
    appWidgetNotification(3, 3003)
}
