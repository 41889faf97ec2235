/*
 * Runs APK downloads on a cached thread pool: download wraps the URL, save path and listener in an
 * ApkDownloadTask that shares one lazily built OkHttpClient, then hands it to the pool.
 */
package com.daltatix.yhyyb.utils

import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class ApkDownloadManager private constructor() {
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    private val client: OkHttpClient by lazy { OkHttpClient() }

    /**
     * 提交下载任务
     * @param apkUrl 下载的apk url
     * @param savePath 保存路径
     * @param listener 下载的监听
     * @return 返回下载任务
     */
    fun download(apkUrl: String, savePath: String, listener: ApkDownloadTask.DownloadListener): ApkDownloadTask {
        val task = ApkDownloadTask(client, apkUrl, savePath, listener)
        // execute returns at once and the task runs on a pool thread, so the caller gets the task
        // back before any download work has happened.
        executor.execute(task)
        return task
    }

    companion object {
        val instance: ApkDownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApkDownloadManager() }
    }
}
