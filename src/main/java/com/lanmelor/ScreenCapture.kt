/*
 * Copies a window's pixels into a bitmap with PixelCopy and judges whether the screen is mostly
 * one colour. captureWindow creates a screen-sized RGB_565 bitmap and starts the asynchronous
 * copy. Its return value only reports whether the request was issued. The copy result arrives
 * later on the main looper in processCapture. That method samples nine pixels against a threshold,
 * optionally saves a low-quality JPEG to the external app cache, hashes it with FileHasher, and
 * recycles the bitmap. It then passes the verdict, hash and path to onResult. The bitmap belongs
 * to the pending copy until processCapture handles it.
 */
package com.lanmelor

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.PixelCopy
import android.view.Window
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import java.io.File
import java.io.FileOutputStream

object ScreenCapture {

    /**
     * threshold is the fraction of the nine sample points that must match the first point. When
     * this returns false, onResult is never invoked, so callers must handle both the return value
     * and the callback.
     */
    fun captureWindow(
        window: Window,
        threshold: Float,
        saveImage: Boolean,
        onResult: (Boolean, String, String) -> Unit
    ): Boolean {
        // 检查最小SDK版本要求
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // PixelCopy.request taking a Window exists only from API 26 (O).
            return false
        }
        
        // 获取屏幕尺寸
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        
        // 创建用于保存截图的位图
        // RGB_565: 16位彩色，无Alpha（比ARGB_8888节省50%内存）
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val startTime = SystemClock.elapsedRealtime()
        
        try {
            // 使用PixelCopy API进行异步捕获
            PixelCopy.request(
                window,
                Rect(0, 0, width, height),
                bitmap,
                { copyResult ->
                    processCapture(width, height, bitmap, threshold, startTime, saveImage, onResult, copyResult)
                },
                Handler(Looper.getMainLooper())
            )
            
            // true only means the request was queued; the verdict arrives through onResult once
            // the callback runs.
            return true
        } catch (e: Exception) {
            Log.e(StringExtensions.lookupText(""), StringExtensions.lookupText(""), e)
            return false
        }
    }
    
    private fun processCapture(
        width: Int,
        height: Int,
        bitmap: Bitmap,
        threshold: Float,
        startTime: Long,
        saveImage: Boolean,
        onResult: (Boolean, String, String) -> Unit,
        copyResult: Int
    ) {
        // Any code other than SUCCESS skips sampling and reports (false, "", ""), logging the
        // code.
        if (copyResult == PixelCopy.SUCCESS) {
            // 检查位图是否为“纯色”（例如全白、全黑或单色背景）
            val isSingleColor = try {
                // 简单采样法：抽取屏幕九宫格像素的匹配度
                val sx = width / 3
                // Worked example: a 1080x2400 screen gives sx=360 and sy=800. That puts samples at
                // x = 180, 540, 900 and y = 400, 1200, 2000, the centres of a 3x3 grid.
                val sy = height / 3
                // coerceIn keeps each point inside the bitmap when the dimensions are tiny; for
                // example, width 2 gives sx=0, so every x becomes 0.
                val points = listOf(
                    sx/2 to sy/2, (sx) + sx/2 to sy/2, (2*sx) + sx/2 to sy/2,
                    sx/2 to (sy) + sy/2, (sx) + sx/2 to (sy) + sy/2, (2*sx) + sx/2 to (sy) + sy/2,
                    sx/2 to (2*sy) + sy/2, (sx) + sx/2 to (2*sy) + sy/2, (2*sx) + sx/2 to (2*sy) + sy/2
                ).map { (x, y) ->
                    x.coerceIn(0, width - 1) to y.coerceIn(0, height - 1)
                }

                // Point 0 is the reference and always matches itself, so matchCount is at least 1.
                val firstColor = bitmap.getPixel(points[0].first, points[0].second)
                // With threshold 0.8, (9*0.8).toInt()=7 points must match. A threshold of 0 or
                // below marks every screen single-colour, and above 1.0 the requirement can exceed
                // 9, so no screen qualifies.
                val matchCount = points.count { (x, y) ->
                    bitmap.getPixel(x, y) == firstColor
                }
                // 如果达到阈值的点是同一种颜色，我们判定为“纯色”
                matchCount >= (points.size * threshold).toInt()
            } catch (e: Exception) {
                // If sampling throws, the screen is treated as not single-colour.
                false
            }

            // cost is measured from just before the request until this callback runs on the main
            // thread.
            val cost = SystemClock.elapsedRealtime() - startTime
            Log.i(
                StringExtensions.lookupText(""),
                StringExtensions.lookupText("") + cost
            )
            
            // A file is written only when the screen is judged single-colour and saveImage is
            // true; in every other case the path stays "".
            val imagePath = if (isSingleColor) {
                Log.e(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
                if (saveImage) {
                    try {
                        // The filename is the current time in milliseconds plus a looked-up
                        // suffix. JPEG quality 20 keeps the file small, and any write failure
                        // turns the path into "".
                        val filename =
                            System.currentTimeMillis().toString() + StringExtensions.lookupText("")
                        val screenshotPath: String =
                            PathUtils.getExternalAppCachePath()
                        val file1 = File(screenshotPath, filename)
                        FileOutputStream(file1).use { outputStream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream)
                        }
                        file1.absolutePath
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
            } else {
                ""
            }
            
            // A hash is computed only when a file was written. If FileHasher.hash returns null,
            // the current time in milliseconds is reported instead, so a saved image always comes
            // with a non-empty second argument.
            val md5 = if (imagePath.isNotEmpty()) {
                val imageFile = File(imagePath)
                FileHasher.hash(imageFile) ?: System.currentTimeMillis().toString()
            } else ""
            // Recycling happens after saving and hashing, because both need the pixels; the bitmap
            // must not be touched after this.
            bitmap.recycle()
            
            onResult(isSingleColor, md5, imagePath)
        } else {
            // The PixelCopy error code is appended to the log message.
            Log.e(StringExtensions.lookupText(""), StringExtensions.lookupText("") + copyResult)
            onResult(false, "", "")
        }
    }
}
