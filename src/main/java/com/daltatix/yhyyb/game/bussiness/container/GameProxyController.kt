/*
 * Prepares a game's local offline package and web cache, then downloads and unzips the package
 * when one is needed. requestGameSuccess runs on a main-thread coroutine. It reads the game's
 * config flags, builds a per-game, per-version folder under internal storage, and checks the
 * stored package record to decide whether to download. It also builds an interceptor chain for
 * offline files and caching. downloadOfflinePackage drives a FileDownloader task, posts progress
 * to the main thread, and on completion unzips on IO, reports analytics, deletes the zip and calls
 * onFinished. Both methods share the coroutine scope and the current download task, which
 * cancelDownload tears down.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ZipUtils
import com.lanmelor.AnalyticsReporter
import com.lanmelor.CachingWebResourceLoader
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.BaseDownloadTask
import com.lanmelor.GameContainer
import com.lanmelor.GameVersionInfo
import com.lanmelor.Interceptor
import com.lanmelor.InterceptorChain
import com.lanmelor.KeywordFilter
import com.lanmelor.Logger
import com.lanmelor.OfflineWebResourceHandler
import com.lanmelor.RequestHandler
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class GameProxyController {
    /**
     * Uses the Default dispatcher; listener calls are switched to Main, and disk and database work
     * to IO. Once cancelDownload cancels it, later launches on it do not run.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds the running task so cancelDownload can stop it. Pause, error and completion set it
     * back to null.
     */
    private var downloadTask: BaseDownloadTask? = null

    /**
     * Builds a new filter on each call from whitelistHosts, for the caching loader in
     * requestGameSuccess.
     */
    private fun buildProxyConfig(): KeywordFilter {
        return KeywordFilter().apply {
            addAllKeywords(whitelistHosts)
        }
    }

    private fun downloadOfflinePackage(
        gameRequest: GameContainer,
        offlineZipPath: String,
        offlineUnZipPath: String,
        listener: DownloadListener,
    ) {
        // A missing config gives an empty template, which normalizeUrl cannot parse and so returns
        // unchanged.
        val template = gameRequest.config?.template.orEmpty()
        // The download URL is the normalised page URL with every REPLACE_FROM replaced by
        // REPLACE_TO (case-sensitive).
        val realUrl = normalizeUrl(template).replace(REPLACE_FROM, REPLACE_TO, false)
        // Start of the download timing, read again in completed to report the download duration.
        val startTime = System.currentTimeMillis()
        downloadTask = FileDownloader.getImpl().create(realUrl)
            .setPath(offlineZipPath)
            .setListener(object : FileDownloadListener() {
                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    // Integer percent, truncated: 512 of 2048 bytes gives 25. Pausing only logs
                    // and clears the task; it does not call listener.onFinished.
                    val percent = (soFarBytes * 100f / totalBytes).toInt()
                    Logger.info(StringLookup.lookupText("") + percent)
                    downloadTask = null
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    // Progress is posted through the scope so the listener always runs on the main
                    // thread.
                    scope.launch(Dispatchers.Main) {
                        // Kept as a float, so 1 of 3 bytes gives about 33.33 rather than 33.
                        val downloadProgress = soFarBytes * 100f / totalBytes
                        Logger.info(StringLookup.lookupText("") + downloadProgress)
                        listener.onDownloadOfflinePackageProgress(downloadProgress)
                    }
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    // A failed download is reported with its message, key and label, then ends the
                    // request through onFinished without a retry.
                    scope.launch(Dispatchers.Main) {
                        AnalyticsReporter.trackJson(
                            StringLookup.lookupText(""),
                            JSONObject().apply {
                                put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                                put(StringLookup.lookupText(""), e?.message.orEmpty())
                                put(StringLookup.lookupText(""), gameRequest.key)
                                put(StringLookup.lookupText(""), gameRequest.label)
                            }
                        )
                        Logger.info(
                            "${gameRequest.key}-${gameRequest.label}${StringLookup.lookupText("")}${e?.message.orEmpty()}".trimIndent()
                        )
                        listener.onFinished()
                        downloadTask = null
                    }
                }

                // Pending and warn callbacks are ignored.
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
                override fun warn(task: BaseDownloadTask?) {}
                override fun completed(task: BaseDownloadTask?) {
                    Logger.info(StringLookup.lookupText(""))
                    // The download duration is fixed here, before the unzip coroutine starts, so
                    // unzip time is not included.
                    val endTime = System.currentTimeMillis()
                    val downloadDuration = endTime - startTime
                    // Captured and set by the unzip lambda; it stays 0 if unzipping throws before
                    // the assignment.
                    var unzipDuration = 0L
                    Logger.instance.report("${gameRequest.key}-${gameRequest.label}${StringLookup.lookupText("")}${downloadDuration}".trimIndent())
                    scope.launch(Dispatchers.Main) {
                        // Progress is forced to 100 before unzipping, so the listener sees
                        // completion even when the last progress callback was below 100.
                        listener.onDownloadOfflinePackageProgress(100f)
                        // unzip
                        var unzipFailedMessage = ""
                        // Returns true whenever unzipFile does not throw. Any exception is turned
                        // into false by the caller below.
                        val unzipExec = {
                            val unzipStartTime = System.currentTimeMillis()
                            ZipUtils.unzipFile(offlineZipPath, offlineUnZipPath)
                            unzipDuration = System.currentTimeMillis() - unzipStartTime
                            Logger.info("${gameRequest.key}-${gameRequest.label}${StringLookup.lookupText("")}${unzipDuration}".trimIndent())
                            true
                        }
                        // Unzipping runs on IO while this main-thread coroutine suspends until it
                        // finishes.
                        val unzipRes =
                            withContext(Dispatchers.IO) {
                                try {
                                    unzipExec()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // The failure message goes into the analytics event; it stays
                                    // empty on success.
                                    unzipFailedMessage = e.message.orEmpty()
                                    false
                                }
                            }
                        Logger.info(StringLookup.lookupText("") + unzipRes)
                        AnalyticsReporter.trackJson(
                            StringLookup.lookupText(""),
                            JSONObject().apply {
                                // The unzip duration is reported only when unzipping succeeded;
                                // the download duration and result are always sent.
                                if (unzipRes) {
                                    put(StringLookup.lookupText(""), unzipDuration)
                                }
                                put(StringLookup.lookupText(""), downloadDuration)
                                put(StringLookup.lookupText(""), StringLookup.lookupText("") + unzipRes)
                                put(StringLookup.lookupText(""), unzipFailedMessage)
                                put(StringLookup.lookupText(""), gameRequest.key)
                                put(StringLookup.lookupText(""), gameRequest.label)
                            }
                        )
                        // unzip end
                        launch(Dispatchers.IO) {
                            // The zip is deleted in a child coroutine that is not awaited, so
                            // onFinished below may run before the file is gone.
                            FileUtils.delete(offlineZipPath)
                        }
                        listener.onFinished()
                        downloadTask = null
                    }
                }
            })
        // Null-safe; starts the task just assigned above.
        downloadTask?.start()
    }

    private fun normalizeUrl(url: String): String {
        try {
            val urlObj = URL(url)
            val protocol = urlObj.protocol
            val host = urlObj.host
            val port = urlObj.port
            val newUrlObj = if (port != -1) {
                URL(protocol, host, port, urlObj.path ?: StringLookup.lookupText(""))
            } else {
                URL(protocol, host, urlObj.path ?: StringLookup.lookupText(""))
            }
            return newUrlObj.toString()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return url
        }
    }

    /**
     * Cancels the active download and the whole scope, so pending main-thread callbacks are
     * dropped and this controller cannot start new requests afterwards.
     */
    fun cancelDownload() {
        downloadTask?.cancel()
        scope.cancel()
    }

    /**
     * Listener order: onCreateWebRequestCall if any interceptor was built, then
     * onDownloadRequired. Then either the download starts, and its callbacks call onFinished
     * later, or onFinished is called right away.
     */
    fun requestGameSuccess(gameRequest: GameContainer, listener: DownloadListener) {
        scope.launch(Dispatchers.Main) {
            val builder = StringBuilder()
            // config.enabled turns on the offline package; config.hidden turns on the web cache. A
            // missing config counts as both off.
            val isOfflineEnabled = gameRequest.config?.enabled ?: false
            val isCacheEnabled = gameRequest.config?.hidden ?: false

            // With both off, no folders, database record or interceptors are created.
            if (!isOfflineEnabled && !isCacheEnabled) {
                listener.onDownloadRequired(false)
                listener.onFinished()
                return@launch
            }

            // Layout is internal files dir, then a looked-up root, then the game key, then a
            // version folder derived from the URL.
            val restApplicationDir = PathUtils.join(PathUtils.getInternalAppFilesPath(), StringLookup.lookupText(""))
            val applicationDir: String = PathUtils.join(restApplicationDir, gameRequest.key)
            FileUtils.createOrExistsDir(applicationDir)
            builder.append("${gameRequest.key}-${gameRequest.label}\n")
            builder.append("${StringLookup.lookupText("")}$isOfflineEnabled${StringLookup.lookupText("")}$isCacheEnabled\n")

            // 游戏链接
            val template = gameRequest.config?.template ?: return@launch
            // 处理 url
            val realUrl = normalizeUrl(template)
            builder.append("${StringLookup.lookupText("")}$realUrl\n")

            // 从 realUrl 得到的域名
            val host = realUrl.replace(StringLookup.lookupText(""), "", false)
            // The version folder name comes only from string replacements on the normalised URL,
            // so a changed URL gives a different folder.
            val versionParsingUrl =
                host.replace(StringLookup.lookupText(""), "", false)
                    .replace(StringLookup.lookupText(""), "", false)

            val thisVersionFolderName =
                versionParsingUrl.replace(StringLookup.lookupText(""), StringLookup.lookupText(""), false)
            val applicationPath: String =
                PathUtils.join(applicationDir, thisVersionFolderName)
            FileUtils.createOrExistsDir(applicationPath)

            // zip 文件路径
            val offlineZipPath =
                PathUtils.join(applicationPath, StringLookup.lookupText(""))
            // unzip 路径
            val offlineUnZipPath =
                PathUtils.join(applicationPath, StringLookup.lookupText(""))
            val logMessage =
                "${StringLookup.lookupText("")}${applicationDir}${StringLookup.lookupText("")}$host${StringLookup.lookupText("")}$thisVersionFolderName"
            builder.append("$logMessage\n")

            // 查找离线包信息
            val existGame = withContext(Dispatchers.IO) {
                // The stored record is looked up by game key on IO; null means the game has no
                // record yet.
                GameBusinessDatabase.instance.gameOfflinePackageDao.findById(gameRequest.key)
            }

            var isNeedDownload = false
            if (existGame != null) {
                // 存在
                if (existGame.indexUrl != realUrl) {
                    // url 地址不同，重新下载
                    builder.append(StringLookup.lookupText("") + existGame.indexUrl + StringLookup.lookupText(""))
                    // The record is updated even when only caching is on, but a download is
                    // started only when the offline package is enabled.
                    isNeedDownload = isOfflineEnabled
                    val oldPath =
                        PathUtils.join(applicationDir, existGame.thisVersionFolderName)
                    // The old version folder's contents are cleared in a child coroutine that is
                    // not awaited, while the record update below is awaited.
                    launch(Dispatchers.IO) { FileUtils.deleteAllInDir(oldPath) }
                    withContext(Dispatchers.IO)
                    {
                        GameBusinessDatabase.instance.gameOfflinePackageDao.updateValue(
                            gameRequest.key, realUrl, thisVersionFolderName
                        )
                    }
                } else {
                    // url 地址相同,有可能文件被删除，判断文件是否存在
                    if (!FileUtils.isFileExists(offlineUnZipPath)) {
                        // 文件不存在
                        isNeedDownload = isOfflineEnabled
                        // Only the presence of the unzip path is checked, not its contents.
                        builder.append(StringLookup.lookupText(""))
                    }
                }
            } else {
                // 不存在, 重新下载
                isNeedDownload = isOfflineEnabled
                builder.append(StringLookup.lookupText(""))
                withContext(Dispatchers.IO)
                {
                    // A new record stores the key, label, normalised URL and version folder for
                    // later comparison.
                    GameBusinessDatabase.instance.gameOfflinePackageDao.insert(
                        GameVersionInfo(
                            gameRequest.key,
                            gameRequest.label,
                            realUrl,
                            thisVersionFolderName
                        )
                    )
                }
            }

            // Interceptors run in list order: offline files first, then the cache.
            val interceptors = mutableListOf<Interceptor>()

            if (isOfflineEnabled) {
                interceptors.add(OfflineWebResourceHandler(host, offlineUnZipPath))
            }

            if (isCacheEnabled) {
                // The cache sits beside the package inside the version folder, so a URL change
                // also drops the old cache.
                val cachePath = PathUtils.join(applicationPath, StringLookup.lookupText(""))
                FileUtils.createOrExistsDir(cachePath)
                interceptors.add(
                    CachingWebResourceLoader(
                        File(cachePath),
                        MAX_CACHE_SIZE,
                        buildProxyConfig()
                    )
                )
            }

            // Past the early return at least one flag is set, so at least one interceptor has been
            // added here.
            if (interceptors.isNotEmpty()) {
                val chain = InterceptorChain(interceptors = interceptors)
                listener.onCreateWebRequestCall(chain)
            }

            if (isNeedDownload) {
                listener.onDownloadRequired(true)
                downloadOfflinePackage(gameRequest, offlineZipPath, offlineUnZipPath, listener)
            } else {
                listener.onDownloadRequired(false)
                listener.onFinished()
            }

            // The collected decision log is reported after the listener calls, whichever branch
            // was taken.
            Logger.instance.report(builder.toString())
        }
    }

    companion object {
        /**
         * 500 × 1024 × 1024 = 524,288,000 bytes, the size limit given to the caching loader.
         */
        const val MAX_CACHE_SIZE = 500L * 1024 * 1024

        @JvmField
        val DEFAULT_PATH = StringLookup.lookupText("")
        @JvmField
        val REPLACE_FROM = StringLookup.lookupText("")
        @JvmField
        val REPLACE_TO = StringLookup.lookupText("")
        @JvmField
        val ZIP_SUFFIX = StringLookup.lookupText("")
        @JvmField
        val CACHE_PREFIX = StringLookup.lookupText("")

        /**
         * A set, so repeated entries collapse; it feeds the filter built by buildProxyConfig.
         */
        private val whitelistHosts = setOf(
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText(""),
            StringLookup.lookupText("")
        )
    }

    /**
     * Callbacks arrive on the main thread, because every call site runs in a Main coroutine.
     */
    interface DownloadListener {
        /**
         * Receives the InterceptorChain built from the enabled handlers.
         */
        fun onCreateWebRequestCall(webRequestCall: RequestHandler?)
        /**
         * True only when an offline package download is about to start.
         */
        fun onDownloadRequired(isDownload: Boolean)
        /**
         * Percent from 0 to 100 as a float; 100 is sent once the download completes, before
         * unzipping.
         */
        fun onDownloadOfflinePackageProgress(progress: Float)
        /**
         * Called when there is nothing to do, when no download is needed, on a download error, or
         * after unzipping. A pause does not call it.
         */
        fun onFinished()
    }
}
