/*
 * Draws an overlay filled with one colour, then punches a circular hole centred on a target
 * rectangle and draws a white ring around that hole. Callers pass the target's position and size
 * to setRect, which stores them in rect and triggers a redraw. For example, setRect(100, 200, 50,
 * 40) gives rect (100, 200, 150, 240), so the hole and ring are centred at (125, 220).
 */
package com.daltatix.yhyyb.home

import com.lanmelor.ResourceUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R

class EmbedGameWinningIdeaV2DialogFrame2MaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : View(context, attrs, defStyle) {

    /**
     * XOR mode turns pixels transparent where both this circle and the overlay already drawn are
     * opaque, which is what cuts the hole.
     */
    private val targetPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(StringLookup.lookupText(""))
            xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
        }
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Built once, on the first draw that needs it.
     */
    private val highlightBitmap by lazy {
        createHighlightBitmap(context)
    }
    /**
     * Until setRect is called this is empty, so the hole and ring sit centred at (0, 0).
     */
    val rect = RectF()

    init {
        // XOR punch-through needs software rendering
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setRect(offsetX: Int, offsetY: Int, width: Int, height: Int) {
        rect.set(
            offsetX.toFloat(),
            offsetY.toFloat(),
            (offsetX + width).toFloat(),
            (offsetY + height).toFloat()
        )
        invalidate()
    }

    // A ring around the highlighted spot, as wide as the track
    private fun createHighlightBitmap(context: Context): Bitmap {
        // Same dimension as trackRadius in onDraw, so the bitmap's half-size equals the offset
        // used to centre it.
        val size = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_116)
        val stroke = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_4).toFloat()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // The stroke is centred on the path, so with size 116 and stroke 4 the radius is 54 and
        // the ring spans from 52 to 56 pixels from the centre, staying inside the bitmap.
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f - stroke, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            color = Color.WHITE
        })
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The overlay colour must be drawn first so the XOR circle has opaque pixels to cut
        // through.
        canvas?.drawColor(Color.parseColor(StringLookup.lookupText("")))
        val anchorRadius = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_78) / 2f
        canvas?.drawCircle(rect.centerX(), rect.centerY(), anchorRadius, targetPaint)
        val trackRadius = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_116) / 2f
        // Shifting by half the bitmap size centres the ring on the same point as the hole.
        canvas?.drawBitmap(highlightBitmap, rect.centerX() - trackRadius, rect.centerY() - trackRadius, paint)
    }
}
