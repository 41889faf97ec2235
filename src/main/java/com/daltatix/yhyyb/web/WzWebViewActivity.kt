package com.daltatix.yhyyb.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.lanmelor.AppLauncher
import com.lanmelor.B64de
import com.lanmelor.BaseBridge
import com.lanmelor.DownloadCallback
import com.lanmelor.DownloadTask
import com.lanmelor.EventLogger
import com.lanmelor.Logger2
import com.lanmelor.StoragePaths
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding
import com.daltatix.yhyyb.utils.ApkDownloadManager
import com.daltatix.yhyyb.utils.ApkDownloadTask
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.abs
import kotlinx.serialization.Serializable

class WzWebViewActivity : AbstractActivity<PageWzWebviewBinding>() {

    companion object {
        @JvmField
        val JS_DOWNLOAD_PROGRESS: String =
            B64de.decodeUtf16("")
        @JvmField
        val JS_ON_BACKPRESSED: String =
            B64de.decodeUtf16("")

        fun start(context: Context, url: String) {
            val intent = Intent(context, WzWebViewActivity::class.java)
            intent.putExtra(B64de.decodeUtf16(""), url)
            context.startActivity(intent)
        }
    }

    private var currentDownloadWithFileDownloaderTask: DownloadTask? = null
    private var currentDownloadWithApkDownloadManagerTask: ApkDownloadTask? = null

    private var takeOverBackPressed = false

    private val webViewDelegate = object : BaseBridge() {
        override fun handleMessage(downloadJsonResp: String) {
            downloadApkAndInstall(downloadJsonResp)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            takeOverBackPressed = visible
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageWzWebviewBinding {
        return PageWzWebviewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
    }

    override fun initData() {
        binding.wzWebView.addLifecycleObserver(this)
        binding.wzWebView.businessDelegate = webViewDelegate
        val url: String = intent.getStringExtra(B64de.decodeUtf16("")) ?: ""
        binding.wzWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (takeOverBackPressed) {
            binding.wzWebView.evaluateJavascript(JS_ON_BACKPRESSED)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardUtils.fixAndroidBug5497(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelDownload()
    }

    private fun cancelDownload() {
        currentDownloadWithFileDownloaderTask?.let {
            EventLogger.trackEvent(B64de.decodeUtf16("") + it.url)
            it.cancel()
        }
        currentDownloadWithApkDownloadManagerTask?.let {
            EventLogger.trackEvent(B64de.decodeUtf16("") + it)
            it.cancel()
        }
    }

    /**
     * 解析参数, 调用实际的下载安装功能
     */
    private fun downloadApkAndInstall(downloadArgJson: String) {
        val downloadArg: DownloadArgs
        try {
            downloadArg = KotlinxSerializationUtils.instance.json().decodeFromString(DownloadArgs.serializer(), downloadArgJson)
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.trackEvent(B64de.decodeUtf16("")
                + (e.message ?: ""))
            downloadApkProgressCallback("", 16, 0f)
            return
        }
        cancelDownload()
        if (downloadArg.downloadWay == 2) {
            downloadWithApkDownloadManager(downloadArg)
        } else {
            downloadWithFileDownloader(downloadArg)
        }
    }

    // 下载状态: 2 下载中, 4 已取消/暂停, 8 已完成, 16 失败
    private fun downloadApkProgressCallback(url: String, downloadStatus: Int, progress: Float) {
        val js = String.format(Locale.getDefault(), JS_DOWNLOAD_PROGRESS, url, downloadStatus, progress)
        Logger2.log(B64de.decodeUtf16(""), B64de.decodeUtf16("") + js)
        binding.wzWebView.evaluateJavascript(js)
    }

    private fun downloadWithApkDownloadManager(args: DownloadArgs) {
        val fileName = if (args.packageName.isNotEmpty()) {
            args.packageName.replace(
                B64de.decodeUtf16(""),
                B64de.decodeUtf16("")) + B64de.decodeUtf16("")
        } else {
            System.currentTimeMillis().toString() +
                    (Math.random() * 10000).toInt() + B64de.decodeUtf16("")
        }
        val savePath = StoragePaths.externalRoot() + File.separator +
                B64de.decodeUtf16("") + File.separator + fileName
        currentDownloadWithApkDownloadManagerTask = ApkDownloadManager.instance.download(
            args.url,
            savePath,
            object : ApkDownloadTask.DownloadListener {
                private var progress = 0f

                private val intervals = intArrayOf()

                private var index: Int = 0

                private var lastLogTime = System.currentTimeMillis()

                private fun clearTask() {
                    currentDownloadWithApkDownloadManagerTask = null
                }

                override fun onProgress(progressInfo: ApkDownloadTask.Progress) {
                    this.progress = progressInfo.percent
                    intervals.getOrNull(index)?.also { intervalSec ->
                        val now = System.currentTimeMillis()
                        if (abs(now - lastLogTime) >= intervalSec * 1000) {
                            val mbps = progressInfo.bytes * 8.0 / 1000000
                            EventLogger.createEvent(B64de.decodeUtf16("")).putInt(
                                B64de.decodeUtf16(""),
                                2
                            )
                                .put(B64de.decodeUtf16(""), progress)
                                .put(B64de.decodeUtf16(""), mbps)
                                .putInt(B64de.decodeUtf16(""), intervalSec)
                                .putString(B64de.decodeUtf16(""), args.appName)
                                .report()
                            index++
                            lastLogTime = now
                        }
                    }
                    downloadApkProgressCallback(args.url, 2, progress)
                }

                override fun onError(e: IOException) {
                    downloadApkProgressCallback(args.url, 16, progress)
                    clearTask()
                }

                override fun onComplete(file: File) {
                    downloadApkProgressCallback(args.url, 8, 100f)
                    AppLauncher.installApk(file.path)
                }

                override fun onCancel() {
                    downloadApkProgressCallback(args.url, 4, progress)
                    clearTask()
                }
            }
        )
        EventLogger.createEvent(B64de.decodeUtf16("")).putInt(
            B64de.decodeUtf16(""),
            2)
            .putString(B64de.decodeUtf16(""), args.url)
            .putString(B64de.decodeUtf16(""), args.appName)
            .report()
    }

    private fun downloadWithFileDownloader(args: DownloadArgs) {
        val fileDownloader = AppLauncher.downloadFile(
            args.url,
            args.appName,
            args.packageName,
            object: DownloadCallback() {
                private var progress = 0f

                private val intervals = intArrayOf()

                private var index: Int = 0

                private var lastDownloaded: Int = 0

                private var lastLogTime = System.currentTimeMillis()

                private fun clearTask() {
                    currentDownloadWithFileDownloaderTask = null
                }

                override fun completed(task: DownloadTask?) {
                    EventLogger.trackEvent(B64de.decodeUtf16("") + args.url + B64de.decodeUtf16("") + args.packageName + B64de.decodeUtf16("") + args.appName)
                    task ?: return
                    val path = task.path ?: return
                    progress = 100f
                    downloadApkProgressCallback(args.url, 8, 100f)
                    AppLauncher.installApk(path)
                    clearTask()
                }

                override fun error(task: DownloadTask?, e: Throwable?) {
                    EventLogger.trackEvent(B64de.decodeUtf16("") + args.url + B64de.decodeUtf16("") + args.packageName + B64de.decodeUtf16("") + args.appName)
                    downloadApkProgressCallback(args.url, 16, progress)
                    clearTask()
                }

                override fun paused(task: DownloadTask?, progress: Int, max: Int) {
                    this.progress = progress * 100f / max
                    EventLogger.trackEvent(B64de.decodeUtf16("") + args.url + B64de.decodeUtf16("") + args.packageName + B64de.decodeUtf16("") + args.appName)
                    downloadApkProgressCallback(args.url, 4, this.progress)
                    clearTask()
                }

                override fun pending(task: DownloadTask?, progress: Int, max: Int) {
                    EventLogger.trackEvent(B64de.decodeUtf16("") + args.url + B64de.decodeUtf16("") + args.packageName + B64de.decodeUtf16("") + args.appName)
                }

                override fun progress(task: DownloadTask?, progress: Int, max: Int) {
                    this.progress = progress * 100f / max
                    intervals.getOrNull(index)?.also { intervalSec ->
                        val now = System.currentTimeMillis()
                        if (abs(now - lastLogTime) >= intervalSec * 1000) {
                            val mbps = (progress - lastDownloaded) * 8.0 / 1000000
                            EventLogger.createEvent(B64de.decodeUtf16("")).putInt(
                                B64de.decodeUtf16(""),
                                1)
                                .put(B64de.decodeUtf16(""), this.progress)
                                .put(B64de.decodeUtf16(""), mbps)
                                .putInt(B64de.decodeUtf16(""), intervalSec)
                                .putString(B64de.decodeUtf16(""), args.appName)
                                .report()
                            index++
                            lastLogTime = now
                            lastDownloaded = progress
                        }
                    }
                    Logger2.log(B64de.decodeUtf16(""), B64de.decodeUtf16("") + this.progress)
                    downloadApkProgressCallback(args.url, 2, this.progress)
                }

                override fun connected(task: DownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                    EventLogger.trackEvent(B64de.decodeUtf16("") + args.url + B64de.decodeUtf16("") + args.packageName + B64de.decodeUtf16("") + args.appName)
                }

                override fun warn(task: DownloadTask?) {}
            },
            true
        )
        try {
            val task = fileDownloader.getOrThrow()
            EventLogger.createEvent(B64de.decodeUtf16("")).putInt(
                B64de.decodeUtf16(""),
                1)
                .putString(B64de.decodeUtf16(""), args.url)
                .putString(B64de.decodeUtf16(""), args.appName)
                .report()
            currentDownloadWithFileDownloaderTask = task
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            EventLogger.trackEvent(B64de.decodeUtf16("") + args.url + B64de.decodeUtf16("") + args.packageName + B64de.decodeUtf16("") + args.appName)
            downloadApkProgressCallback(args.url, 16, 0f)
        }
    }

    /**
     * 下载请求参数
     */
    @Serializable
    data class DownloadArgs(
        val url: String = "",
        val packageName: String = "",
        val appName: String = "",
        val downloadWay: Int = 1,
    ) {
        override fun toString(): String {
            return B64de.decodeUtf16("") + url + B64de.decodeUtf16("") + packageName + B64de.decodeUtf16("") + appName + B64de.decodeUtf16("") + downloadWay + ""
        }
    }
}
