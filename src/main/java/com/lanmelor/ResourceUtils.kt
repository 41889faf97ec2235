/*
 * Adds Context extensions that read dimension resources as pixels and show toasts, and the
 * ResourceUtils object then exposes them as static methods for Java callers.
 */
package com.lanmelor

import android.content.Context
import android.widget.Toast

fun Context.getDimensionOffset(id: Int): Int {
    // Converts the dimension to pixels by truncating it to an integer offset.
    return resources.getDimensionPixelOffset(id)
}

fun Context.getDimensionSize(id: Int): Int {
    // Rounds to whole pixels, and a nonzero dimension never comes out as 0 pixels.
    return resources.getDimensionPixelSize(id)
}

// 短 Toast
fun Context.showShortToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

// 长 Toast
fun Context.showLongToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/** The functions above under the name their callers use, from Kotlin and Java alike. */
object ResourceUtils {
    @JvmStatic
    fun getDimensionOffset(context: Context, id: Int): Int = context.getDimensionOffset(id)

    @JvmStatic
    fun getDimensionSize(context: Context, id: Int): Int = context.getDimensionSize(id)

    /**
     * Another name for getDimensionSize, so it rounds the same way.
     */
    @JvmStatic
    fun getDimensionPx(context: Context, id: Int): Int = context.getDimensionSize(id)

    @JvmStatic
    fun showShortToast(context: Context, message: String) = context.showShortToast(message)

    @JvmStatic
    fun showLongToast(context: Context, message: String) = context.showLongToast(message)
}
