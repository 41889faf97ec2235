/*
 * Builds and shows a PromptDialog through PopupFactory, using a shadow background color and a
 * scale-and-fade animation. Outside taps and the back key are both disabled, so the user closes it
 * with its buttons.
 */
package com.biz.base.utils

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.PopupFactory
import com.lanmelor.StringDecoder

fun showPrompt(
    context: Context,
    title: String,
    subTitle: String = "",
    confirmText: String,
    cancelText: String,
    confirmCallback: () -> Unit,
    cancelCallback: () -> Unit = {}
) {
    PopupFactory.PopupBuilder(context)
        .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        .dismissOnTouchOutside(false)
        .dismissOnBackPressed(false)
        .asCustom(
            PromptDialog(
                context,
                title,
                subTitle,
                confirmText,
                cancelText,
                confirmCallback,
                cancelCallback
            )
        )
        .show()
}
