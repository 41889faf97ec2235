/*
 * Downloads one URL to a file on whatever thread runs it, because the OkHttp call is executed
 * synchronously. Progress, completion, error and cancel are all posted to the main looper. cancel
 * may be called from another thread: it sets a volatile flag that stops the copy loop and cancels
 * the call in flight. Either way the partial file is deleted and onCancel is reported.
 */
package com.daltatix.yhyyb.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 下载一个 apk 到 [savePath], 进度和结果在主线程回调给 [listener]
 */
class ApkDownloadTask(
    private val client: OkHttpClient,
    private val apkUrl: String,
    private val savePath: String,
    private val listener: DownloadListener
) : Runnable {

    interface DownloadListener {
        fun onProgress(progressInfo: Progress)
        fun onError(e: IOException)
        fun onComplete(file: File)
        fun onCancel()
    }

    /** [percent] 0~100, [bytes] 已下载的字节数 */
    data class Progress(val percent: Float, val bytes: Long)

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var canceled = false

    @Volatile
    private var call: Call? = null

    fun cancel() {
        canceled = true
        call?.cancel()
    }

    override fun run() {
        val file = File(savePath)
        try {
            file.parentFile?.mkdirs()
            val newCall = client.newCall(Request.Builder().url(apkUrl).build())
            call = newCall
            newCall.execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException(response.toString())
                val total = body.contentLength()
                var read = 0L
                // Progress is posted only when the whole-number percent changes. For example, with
                // 200000 bytes, an 8192-byte chunk gives 4.096% and the next 8.19%. With an
                // unknown length (contentLength -1), percent stays 0, so only the first chunk is
                // reported.
                var lastPercent = -1
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (!canceled) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            read += count
                            val percent = if (total > 0) read * 100f / total else 0f
                            if (percent.toInt() != lastPercent) {
                                lastPercent = percent.toInt()
                                val progress = Progress(percent, read)
                                mainHandler.post { listener.onProgress(progress) }
                            }
                        }
                    }
                }
            }
            if (canceled) {
                file.delete()
                mainHandler.post { listener.onCancel() }
            } else {
                mainHandler.post { listener.onComplete(file) }
            }
        } catch (e: IOException) {
            file.delete()
            // Cancelling the call makes the read throw, so an exception that follows a cancel is
            // reported as a cancel, not an error.
            mainHandler.post { if (canceled) listener.onCancel() else listener.onError(e) }
        }
    }
}
