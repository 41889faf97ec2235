package com.lanmelor

import android.content.Context
import android.widget.Toast

fun getDimensionOffset(context: Context, id: Int): Int {
    return context.resources.getDimensionPixelOffset(id)
}

fun getDimensionSize(context: Context, id: Int): Int {
    return context.resources.getDimensionPixelSize(id)
}

// 短 Toast
fun showShortToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

// 长 Toast
fun showLongToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/** The functions above under the name their callers use, from Kotlin and Java alike. */
object ResourceUtils {
    @JvmStatic
    fun getDimensionOffset(context: Context, id: Int): Int = com.lanmelor.getDimensionOffset(context, id)

    @JvmStatic
    fun getDimensionSize(context: Context, id: Int): Int = com.lanmelor.getDimensionSize(context, id)

    @JvmStatic
    fun getDimensionPx(context: Context, id: Int): Int = com.lanmelor.getDimensionSize(context, id)

    @JvmStatic
    fun showShortToast(context: Context, message: String) = com.lanmelor.showShortToast(context, message)

    @JvmStatic
    fun showLongToast(context: Context, message: String) = com.lanmelor.showLongToast(context, message)
}
