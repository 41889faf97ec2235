package com.lanmelor

import android.content.Context
import com.lxj.xpopup.XPopup

/** XPopup's builder under the names some dialogs start it by. */
object PopupFactory {
    @Suppress("FunctionName")
    fun PopupBuilder(context: Context): XPopup.Builder = XPopup.Builder(context)
}

object PopupHelper {
    @Suppress("FunctionName")
    fun Builder(context: Context): XPopup.Builder = XPopup.Builder(context)
}
