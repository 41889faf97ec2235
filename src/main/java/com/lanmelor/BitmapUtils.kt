/*
 * Renders a View into a bitmap of an exact size, clips bitmaps to rounded corners with an alpha,
 * scales them, and loads them from a URL through Glide in a suspend function. captureRoundedView
 * chains drawViewToBitmap into roundBitmap. isPinWidgetSupported gates widget pinning on the
 * Android version and the ROM before asking AppWidgetManager.
 */
package com.lanmelor

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.RomUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object BitmapUtils {
    /**
     * 圆角
     *
     * @param bitmap       原Bitmap
     * @param roundPx      圆角半径
     * @param mainAlphPerc 透明度
     */
    fun roundBitmap(bitmap: Bitmap, roundPx: Float, mainAlphPerc: Int): Bitmap {
        // ARGB_8888 keeps an alpha channel, so the pixels outside the rounded rectangle stay
        // transparent.
        val output = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(0f, 0f, bitmap.width * 1f, bitmap.height * 1f)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xff000000.toInt()
        // The opaque rounded rectangle is only a mask: with SRC_IN just its alpha matters, not its
        // black color.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps source pixels only where the mask already drew, which cuts the corners off
        // the bitmap.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        //透明度
        paint.alpha = (mainAlphPerc * 255 / 100)
        // The percentage is mapped to 0–255 by integer division: 50 gives 50*255/100 = 127, and
        // 100 gives fully opaque 255.
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }


    /**
     * EXACTLY specs force the view to the given size whatever its layout params say. Measuring
     * must come before layout and draw, or the view draws at stale or zero size.
     */
    fun drawViewToBitmap(view: View, width: Int, height: Int):Bitmap{
        // 测量视图
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // 布置布局
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // 创建位图并绘制视图
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return bitmap
    }

    /**
     * 输出view
     * */
    fun captureRoundedView(view: View,width: Int, height: Int, roundPx:Float, mainAlphPerc: Int = 100): Bitmap {
        // With the default of 100 the result keeps full opacity and only the corners are cut.
        return roundBitmap(drawViewToBitmap(view,width, height), roundPx,mainAlphPerc)
    }

    suspend fun loadBitmap(context: Context, url: String):Bitmap? {
        // The resume flag makes the continuation resume at most once, because a second resume
        // throws. A later onLoadCleared after success is ignored, and failure or clearing first
        // yields null.
        return suspendCoroutine { coroutine ->
            Glide.with(context).asBitmap().load(url).into(object  :CustomTarget<Bitmap>(){
                private var resume = false
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if(!resume){
                        resume = true
                        coroutine.resume(resource)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if(!resume){
                        resume = true
                        coroutine.resume(null)
                    }
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    if(!resume){
                        resume = true
                        coroutine.resume(null)
                    }
                }
            })
        }
    }

    /**
     * 缩放bitmap
     * */
    fun scaleBitmap(src: Bitmap, newWidth:Int, newHeight: Int):Bitmap{
        val oldWidth = src.width
        val oldHeight = src.height
        // The smaller ratio keeps the aspect ratio and fits inside the target. For example,
        // 200x100 into 100x100 gives min(0.5, 1.0) = 0.5, so the result is 100x50.
        val radio = Math.min(newWidth.toFloat() / oldWidth, newHeight.toFloat() / oldHeight)
        val matrix = Matrix()
        matrix.postScale(radio, radio)
        return Bitmap.createBitmap(src,0, 0, oldWidth, oldHeight, matrix, true)
    }

    fun isPinWidgetSupported(): Boolean {
        val mAppWidgetManager = AppWidgetManager.getInstance(AppContext.getContext())
        // Returns false below Android O, or on a ROM that is not Huawei, Oppo, Google or one of
        // the two names from StringLookup. Otherwise the launcher's own answer decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (!RomUtils.isHuawei() &&
                    !RomUtils.isOppo() &&
                    StringLookup.lookupText("") != RomUtils.getRomInfo().name &&
                    StringLookup.lookupText("") != RomUtils.getRomInfo().name &&
                    !RomUtils.isGoogle())
        ) {
            // Pinned widget is not supported on the device
            return false
        }
        return mAppWidgetManager.isRequestPinAppWidgetSupported
    }
}
