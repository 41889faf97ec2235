/*
 * Draws a pill-shaped horizontal progress bar: a white background, a filled segment covering the
 * progress share of the width, and a centred label made by formatting the progress number into
 * progressTemplate. Setting progress measures the label into textBounds and asks for a redraw.
 * onSizeChanged rebuilds the rounded clip path and measures again. onDraw uses both, so the label
 * is placed using the bounds from the last progress or size change.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.JvmOverloads

class OutsideJumpDownloadProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val clipPath = Path()
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val progressPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor(StringLookup.decode(""))
        style = Paint.Style.FILL
    }
    private val textBounds = Rect()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(StringLookup.decode(""))
        textSize = context.resources.getDimension(R.dimen.font_size_16sp)
    }

    var progressTemplate: String = StringLookup.decode("")

    var progress = 0f
        set(value) {
            // Values outside 0..100 are ignored, and the previous progress stays; for example,
            // setting 120f changes nothing.
            if (value in 0F..100F) {
                field = value
                updateTextBounds()
                invalidate()
            }
        }

    private fun updateTextBounds() {
        val progressText = getProgressText()
        textPaint.getTextBounds(progressText, 0, progressText.length, textBounds)
    }

    private fun getProgressText(): String {
        // The value is cut to two decimals, not rounded, and the fraction is dropped only when it
        // is all zeros: 45.678 gives "45.67", 45.5 gives "45.50", and 50.0 gives "50". Going
        // through toString keeps the float's short decimal form.
        val progressString = BigDecimal(progress.toString()).setScale(2, RoundingMode.DOWN)
            .let { if (it.stripTrailingZeros().scale() <= 0) it.toBigInteger().toString() else it.toString() }
        // The number is passed as a String, so the template must take it with %s; a numeric
        // conversion such as %d would throw.
        return String.format(progressTemplate, progressString)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        // Clipping to the rounded path gives both the background and the fill rectangle
        // semicircular ends.
        canvas.clipPath(clipPath)
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), backgroundPaint)
        // The fill ends at the progress share of the width; for example, progress 40 on a 300px
        // view fills up to x = 120.
        canvas.drawRect(0F, 0F, width * (progress / 100F), height.toFloat(), progressPaint)
        canvas.drawText(
            getProgressText(),
            (width - textBounds.width()) / 2F,
            (height / 2F) + (textBounds.height() / 2F),
            textPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTextBounds()
        clipPath.reset()
        // The radius is half the height, so the ends are full semicircles; the path uses absolute
        // pixels, which is why it is rebuilt on every size change.
        clipPath.addRoundRect(0F, 0F, w.toFloat(), h.toFloat(), h / 2F, h / 2F, Path.Direction.CW)
    }
}
