@file:JvmName("ResourceUtils")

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
