/*
 * Finishes itself as soon as it is created, so starting it never shows a screen.
 */
package com.daltatix.yhyyb.embedded_game.shortcut

import android.app.Activity
import android.os.Bundle

/**
 * 固定快捷方式所挂靠的无图标页面, 本身不显示内容
 */
class ShortcutsNullIconActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
