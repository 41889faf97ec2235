/*
 * A TextView that trims font padding so each line box fits closely around the drawn glyphs. Font
 * padding is turned off in init. Every setText wraps the text in a SpannableStringBuilder that
 * carries one LineHeightSpan over its whole length. That span's chooseHeight shrinks each line's
 * ascent and descent based on the measured glyph bounds.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ExcludeFontPaddingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false
    }

    private fun getCustomText(text: CharSequence?): SpannableStringBuilder? {
        // Null stays null and is handed to super.setText as is.
        if (text == null) {
            return null
        }
        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(object : LineHeightSpan {
            override fun chooseHeight(
                text: CharSequence,
                start: Int,
                end: Int,
                spanstartv: Int,
                lineHeight: Int,
                fm: Paint.FontMetricsInt,
            ) {
                // The bounds cover the whole text, not just the line being measured, so every line
                // is trimmed the same way.
                val paintRect = Rect()
                paint.getTextBounds(text.toString(), 0, text.length, paintRect)
                val originHeight = fm.descent - fm.ascent
                val targetTextSize: Int = textSize.toInt()
                val boundsHeight = paintRect.bottom - paintRect.top
                // Keeps at least one text size of height, so that small glyphs such as dots do not
                // collapse the line.
                val textHeight = max(targetTextSize, boundsHeight)
                val topSpace = abs(fm.ascent - paintRect.top)
                val bottomSpace = fm.descent - paintRect.bottom
                val thinnestSpace = min(topSpace, bottomSpace)
                // When both gaps can absorb it, half the surplus height is removed from each side.
                // Example: ascent -40, descent 12 and bounds -32 to 2 give a textHeight of 40,
                // gaps of 8 and 10, and extraSpace 6, so the line becomes ascent -34 and descent
                // 6.
                val extraSpace = (originHeight - textHeight) / 2
                if (extraSpace < thinnestSpace) {
                    fm.ascent += extraSpace
                    fm.descent -= extraSpace
                } else {
                    // Otherwise the line is pinned to the glyph edge with the smaller gap and
                    // extended by textHeight toward the other side.
                    if (topSpace < bottomSpace) {
                        fm.ascent = paintRect.top
                        fm.descent = paintRect.top + textHeight
                    } else {
                        fm.descent = paintRect.bottom
                        fm.ascent = fm.descent - textHeight
                    }
                }
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(getCustomText(text), type)
    }
}
