/*
 * Launches other apps, WeChat mini programs, app-store pages, links and APK installs, and starts
 * file downloads, using the application context from AppContext. Public entry points check their
 * input and show a toast when they reject it. The launch helpers are posted to the main thread
 * through ThreadUtils.runOnUiThread. A mini program launch goes from launchMiniProgram to
 * sendMiniProgramReq, which formats the path with channel and package info, and then to
 * launchWeChatMiniProgram, which sends the SDK request and logs it. All literal text comes from
 * StringLookup.lookupText.
 */
package com.lanmelor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.util.Locale

/** 应用启动相关工具 */
object AppLauncher {

    /**
     * 判断是否为无需打开的链接
     */
    private fun isSkippableUrl(url: String?): Boolean {
        // Null counts as skippable and returns true before any prefix check.
        if (url == null) return true
        
        // ignoreCase is false, so matching is case-sensitive; a match on any one of the four
        // prefixes makes the URL skippable.
        return url.startsWith(StringLookup.lookupText(""), false) ||
               url.startsWith(StringLookup.lookupText(""), false) ||
               url.startsWith(StringLookup.lookupText(""), false) ||
               url.startsWith(StringLookup.lookupText(""), false)
    }

    /**
     * 启动应用（根据包名）
     */
    private fun launchPackage(packageName: String) {
        // An empty package name is rejected with a toast before the PackageManager is queried.
        if (packageName.isEmpty()) {
            ToastUtils.showShort(StringLookup.lookupText(""))
            return
        }
        
        try {
            ToastUtils.showShort(StringLookup.lookupText(""))
            val packageManager = AppContext.getApp().packageManager
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and the safe call then starts nothing and shows no further toast.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            intent?.apply {
                // NEW_TASK is required because startActivity runs on the application context
                // rather than an Activity; the other two flags bring an existing task of that app
                // forward instead of stacking a new one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                AppContext.getApp().startActivity(this)
            }
        } catch (e: Exception) {
            // Any failure, such as startActivity throwing, is printed and reported with a toast
            // instead of propagating to the caller.
            e.printStackTrace()
            ToastUtils.showShort(StringLookup.lookupText(""))
        }
    }

    /**
     * 发送小程序启动请求
     */
    private fun sendMiniProgramReq(path: String?, appId: String, userName: String) {
        // The app id given to WXAPIFactory comes from the lookup, not from the appId parameter;
        // that parameter only goes into the formatted path.
        val APP_ID = StringLookup.lookupText("")
        val packageName = AppContext.getAppPackageName(AppContext.getApp())
        val channelName = AppContext.getChannelInfo().channelName()
        // 根据是否为测试模式来确定 miniProgramType
        val miniProgramType = if (AppContext.isTestMode()) 2 else 0
        
        // 有 path 时一并格式化进小程序路径
        val path2 = if (path != null && path.isNotEmpty()) {
            // Arguments are passed as channel, package, appId, path; the no-path format gets only
            // the first three.
            String.format(StringLookup.lookupText(""), channelName, packageName, appId, path)
        } else {
            String.format(StringLookup.lookupText(""), channelName, packageName, appId)
        }
        
        // 使用微信SDK启动小程序
        launchWeChatMiniProgram(APP_ID, userName, path2, miniProgramType)
    }
    
    /**
     * 使用微信SDK启动小程序
     */
    private fun launchWeChatMiniProgram(appId: String, userName: String, path: String, miniProgramType: Int) {
        // A fresh API instance is created for each launch.
        val iwxapi = WXAPIFactory.createWXAPI(AppContext.getApp(), appId)
        
        // 构造小程序启动请求
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = miniProgramType
        
        // 发送请求启动小程序
        iwxapi.sendReq(req)
        
        // The user name and the final path are logged after sendReq, whatever the request
        // returned.
        Logger2.log(StringLookup.lookupText(""), "${StringLookup.lookupText("")}$userName${StringLookup.lookupText("")}$path")

        // The target user name is also reported through TaskApi.sendDebugLog.
        TaskApi.sendDebugLog(userName)
    }

    /**
     * 文件下载（使用 DownloadManager 创建下载任务）
     * @param url 下载链接
     * @param tag 下载标签
     * @param fileName 文件名（可选，如果为空则自动生成）
     * @param callback 下载回调
     * @param preserveName 为 true 时不添加时间戳（默认false，会添加时间戳）
     * @return 下载任务
     */
    fun downloadFile(
        url: String,
        tag: String,
        fileName: String,
        callback: FileDownloadListener,
        preserveName: Boolean = false
    ): Result<BaseDownloadTask> {
        // An empty URL gives a failure Result and a toast, and no task is created.
        if (url.isEmpty()) {
            ToastUtils.showShort(StringLookup.lookupText(""))
            return Result.failure(Exception(StringLookup.lookupText("")))
        }
        
        // 生成文件名
        val actualFileName = if (fileName.isEmpty()) {
            // 自动生成文件名：时间戳 + 随机数
            val timestamp = System.currentTimeMillis()
            // The generated name joins the millisecond time and an integer from 0 to 9999 with no
            // separator; for example, time 123456 and random 42 give 12345642 before the suffix.
            val random = (Math.random() * 10000).toInt()
            "${timestamp}${random}${StringLookup.lookupText("")}"
        } else {
            // A given name goes through the same replace in both branches; preserveName only
            // decides whether the milliseconds are appended before the suffix.
            if (preserveName) {
                // 不添加时间戳
                "${fileName.replace(StringLookup.lookupText(""), StringLookup.lookupText(""), false)}${StringLookup.lookupText("")}"
            } else {
                // 添加时间戳
                val baseName = fileName.replace(StringLookup.lookupText(""), StringLookup.lookupText(""), false)
                val timestamp = System.currentTimeMillis()
                "${baseName}${timestamp}${StringLookup.lookupText("")}"
            }
        }
        
        // 构建保存路径
        val saveDir = StoragePaths.rootDir()
        // The file is saved in a fixed subdirectory under StoragePaths.rootDir(), joined with the
        // platform separator.
        val saveFile = "${saveDir}${File.separator}${StringLookup.lookupText("")}${File.separator}${actualFileName}"
        
        // The URL, tag, the requested name and the resolved save path are logged before the task
        // is built.
        Logger2.log(StringLookup.lookupText(""), "${StringLookup.lookupText("")}${url}${StringLookup.lookupText("")}${tag}${StringLookup.lookupText("")}${fileName}${StringLookup.lookupText("")}${saveFile}")
        
        // 使用 DownloadManager 的构建器链式调用
        val task = FileDownloader.getImpl().create(url).setPath(saveFile).setListener(callback)
        // start() queues the download at once, and progress and completion reach the caller only
        // through callback.
        task.start()
        
        // Success means only that the task was created and started, not that the download
        // finished.
        return Result.success(task)
    }
    
    /**
     * 启动应用（根据包名，异步执行）
     */
    fun launchPackageAsync(packageName: String) {
        // launchPackage runs on the main thread, so its toasts and startActivity happen there even
        // when this is called from a worker thread.
        ThreadUtils.runOnUiThread {
            launchPackage(packageName)
        }
    }
    
    /**
     * 启动小程序（异步执行）
     */
    fun launchMiniProgram(userName: String, appId: String, path: String? = null): Boolean {
        // An empty user name is rejected at once with a toast and false, and nothing is posted.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort(StringLookup.lookupText(""))
            return false
        }
        
        ThreadUtils.runOnUiThread {
            sendMiniProgramReq(path, appId, userName)
        }
        
        // true means only that the request was queued on the main thread, not that the mini
        // program opened.
        return true
    }
    
    /**
     * 打开远程地址
     * @param storePackageName 应用商店包名
     * @param appPackageName 应用包名
     * @return
     *      -1: 异常| 0: 应用不存在| 1: 跳转成功| 9: 已安装
     */
    fun openUri(storePackageName: String, appPackageName: String): Int {
        //若 appPackageName 对应的应用已安装
        if (!TextUtils.isEmpty(appPackageName) && AppUtils.isAppInstalled(appPackageName)) return 9

        //若 storePackageName 未安装
        if (!TextUtils.isEmpty(storePackageName) && !AppUtils.isAppInstalled(storePackageName)) return 0

        // Reached only when the app is not installed or its name is empty, and the store is
        // installed or unnamed; for example, an installed app returns 9 even if the store is
        // missing. The URI is a lookup prefix followed by the package name, even when that name is
        // empty.
        var uri = Uri.parse(StringLookup.lookupText("") + appPackageName)
        
        // 部分厂商的机型使用另一种地址
        val mobile = Build.MANUFACTURER
        // Devices whose upper-cased manufacturer name contains the lookup token get a different
        // URI prefix.
        if (mobile.uppercase(Locale.getDefault()).contains(StringLookup.lookupText(""))) {
            uri = Uri.parse(StringLookup.lookupText("") + appPackageName)
        }
        
        val mIntent = Intent(StringLookup.lookupText(""), uri)
        // With a store package set, only that store can handle the intent; without one, the system
        // picks the handler.
        if (!TextUtils.isEmpty(storePackageName)) {
            mIntent.setPackage(storePackageName)
        }
        // NEW_TASK is needed because the intent is started from the application context.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        
        // Any exception from startActivity, such as no matching activity, maps to -1.
        try {
            AppContext.getApp().startActivity(mIntent)
            return 1 // 跳转成功
        } catch (e: Exception) {
            // 直接跳转失败
            return -1
        }
    }

    /**
     * 打开链接
     * @param context Context
     * @param path 链接地址
     */
    fun openUrl(context: Context, path: String): Boolean {
        // 这两类前缀的链接不打开，直接返回 false
        if (path.startsWith(StringLookup.lookupText(""), false) || 
            path.startsWith(StringLookup.lookupText(""), false)) {
            // These two prefixes return false, unlike the skip list, which returns true.
            return false
        }
        
        // 无需打开的链接直接返回true
        if (isSkippableUrl(path)) {
            // Skippable links report true without opening anything.
            return true
        }
        
        try {
            val intent = Intent(StringLookup.lookupText(""), Uri.parse(path))
            context.startActivity(intent)
        } catch (ex: Exception) {
            // 打开失败时忽略
        }
        // true is returned whether or not an activity started, so false only ever means one of the
        // two rejected prefixes.
        return true
    }

    /**
     * 安装apk
     * @param path 文件路径
     */
    fun installApk(path: String) {
        val app = AppContext.getApp()
        val openIntent = Intent(StringLookup.lookupText(""))
        // The content URI authority is the app's package name plus a lookup suffix; getUriForFile
        // throws unless a FileProvider is declared for that authority and covers the path.
        val uri = FileProvider.getUriForFile(app,
            app.packageName + StringLookup.lookupText(""), File(path))
        openIntent.setDataAndType(uri, StringLookup.lookupText(""))
        // Read permission lets the receiving installer open the content URI; NEW_TASK is needed
        // for the application context.
        openIntent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        // This call has no try block, so a failure to start the activity propagates to the caller.
        app.startActivity(openIntent)
    }

    /**
     * 判断app是否已安装
     * @param packageName 包名
     */
    fun isAppInstalled(packageName: String): Boolean =
        AppUtils.isAppInstalled(packageName)
}
