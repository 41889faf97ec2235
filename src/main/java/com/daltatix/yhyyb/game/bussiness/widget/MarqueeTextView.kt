/*
 * A single-line text view that scrolls its text as a marquee without end, whether or not it really
 * holds focus.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    // Always report focus so the marquee keeps scrolling
    override fun isFocused(): Boolean {
        return true
    }

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isSelected = true
        // A limit of -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
    }
}
