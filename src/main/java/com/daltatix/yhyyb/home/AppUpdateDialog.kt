/*
 * A full-screen XPopup dialog that shows upgrade notes and a version string, and offers buttons
 * that depend on the upgrade config type. show24 dismisses any earlier dialog, shows a new one and
 * tracks it through a static weak reference, which dismiss and isShowing also use. onCreate binds
 * the view and calls resetBtnStatus, which wires the buttons for type 2 or 3 and dismisses at once
 * for any other type. downloadApp cancels any running task, swaps the buttons for a progress bar
 * and starts the download. Its callback moves the bar, installs the APK when the download
 * completes and restores the buttons on error. The running task is kept so that cancelDownload,
 * which also runs on dismiss, can stop it.
 */
package com.daltatix.yhyyb.home

import com.lanmelor.ResourceUtils
import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AppLauncher
import com.lanmelor.DownloadCallback
import com.lanmelor.DownloadTask
import com.lanmelor.EventLogger
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.lanmelor.UpgradeConfig
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogAppUpdateBinding
import java.lang.ref.WeakReference

/**
 * App更新弹窗
 */
@SuppressLint("ViewConstructor")
class AppUpdateDialog(
    context: Context, private val versionUpgradeVo: UpgradeConfig, private val callback: UpdateCallback
) : FullScreenPopupView(context) {
    /**
     * This stays null until onCreate binds the content view, so the button helpers do nothing
     * before then.
     */
    private var binding: DialogAppUpdateBinding? = null

    /**
     * This is set only when downloadFile returns a success result, and it is cleared by the
     * completed, error and paused callbacks, not by cancelDownload itself.
     */
    private var currentDownloadTask: DownloadTask? = null

    private fun downloadApp() {
        // Cancelling first keeps a repeated tap from leaving two downloads running, and a toast
        // appears only if a task was actually held.
        cancelDownload()
        updateDownloadBtnStatus()
        var progress = 0.0F
        // A missing URL is passed on as an empty string, so any failure shows up through the
        // result or the error callback.
        val url = versionUpgradeVo.info?.url ?: ""
        val result = AppLauncher.downloadFile(url, StringLookup.lookupText(""), StringLookup.lookupText(""), object :DownloadCallback(){

            override fun warn(task: DownloadTask?) {

            }

            override fun completed(task: DownloadTask?) {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + task?.path)

                // Without a path the callback returns before installing, and the task reference
                // stays set.
                val path = task?.path ?: return
                binding?.pbDownload?.progress = 100.0F
                AppLauncher.installApk(path)
                clearCurrentTask()
            }

            override fun error(task: DownloadTask?, throwable: Throwable?) {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + (throwable?.message ?: ""))
                // Restoring the buttons lets the user retry for type 2 or 3, while any other type
                // dismisses the dialog.
                resetBtnStatus()
                ToastUtils.showShort(StringLookup.lookupText(""))
                clearCurrentTask()
            }

            private fun clearCurrentTask() {
                this@AppUpdateDialog.currentDownloadTask = null
            }

            override fun paused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
                // For example, 512 of 2048 bytes logs 25; totalBytes of 0 gives Infinity or NaN
                // from the float division instead of throwing.
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + (soFarBytes * 100.0f / totalBytes).toInt())
                clearCurrentTask()
            }

            override fun pending(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            override fun progress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {

                // For example, 300 of 1200 bytes gives 25.0, which is written to both the shared
                // progress variable and the bar.
                progress = (soFarBytes * 100.0f / totalBytes)
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + progress)
                binding?.pbDownload?.progress = progress
            }
        })
        try {
            // getOrThrow rethrows a failed Result, and the catch then puts the buttons back
            // because no task is being tracked.
            val task = result.getOrThrow()
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + task.id)
            // 持有下载引用，以便取消/销毁等操作
            currentDownloadTask = task
        } catch (e: Exception) {
            e.printStackTrace()
            resetBtnStatus()
        }
    }

    private fun cancelDownload() {
        currentDownloadTask?.let {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + it.id)

            it.cancel()
            ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
        }
    }

    /**
     * 更新按钮状态
     */
    private fun resetBtnStatus() {
        val dialogAppUpdateBinding = binding ?: return

        when (versionUpgradeVo.type) {
            2 -> {
                dialogAppUpdateBinding.tvForceUpdate.visibility = View.VISIBLE
                // Single debouncing ignores rapid repeat taps, so one burst of clicks starts only
                // one download.
                ClickUtils.applySingleDebouncing(dialogAppUpdateBinding.tvForceUpdate) {
                    // 立即下载
                    downloadApp()

                    EventLogger.EventBuilder(StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .send()
                }
                dialogAppUpdateBinding.ivClose.visibility = View.INVISIBLE
                // Removing the close handler, together with the touch-outside and back-press
                // settings in show24, leaves no way to close the dialog in this state.
                dialogAppUpdateBinding.ivClose.setOnClickListener(null)
            }

            3 -> {
                dialogAppUpdateBinding.flOptionalUpdate.visibility = View.VISIBLE
                ClickUtils.applySingleDebouncing(dialogAppUpdateBinding.tvOptionalSkip) {
                    // This closes whichever dialog show24 last registered, and then the caller is
                    // told the update was skipped.
                    Companion.dismiss()
                    callback.onSkip()

                    EventLogger.EventBuilder(StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText("")).send()
                }
                ClickUtils.applySingleDebouncing(dialogAppUpdateBinding.tvOptionalUpdate) {
                    downloadApp()

                    EventLogger.EventBuilder(StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .send()
                }
                dialogAppUpdateBinding.ivClose.visibility = View.VISIBLE
                dialogAppUpdateBinding.ivClose.setOnClickListener {
                    Companion.dismiss()
                    callback.onSkip()
                }
            }

            else -> {
                // Any other type is dismissed and reported as skipped from inside onCreate, right
                // after the dialog is created.
                Companion.dismiss()
                callback.onSkip()
            }
        }
    }

    private fun updateDownloadBtnStatus() {
        val dialogAppUpdateBinding = binding ?: return

        dialogAppUpdateBinding.tvForceUpdate.visibility = View.GONE

        dialogAppUpdateBinding.flOptionalUpdate.visibility = View.GONE

        dialogAppUpdateBinding.pbDownload.visibility = View.VISIBLE
        // The progress bar is shown with its template text before any progress callback arrives.
        dialogAppUpdateBinding.pbDownload.progressTemplate = StringLookup.lookupText("")
    }

    interface UpdateCallback {
        fun onSkip()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        EventLogger.EventBuilder(StringLookup.lookupText(""))
            .putString(
                StringLookup.lookupText(""), if (versionUpgradeVo.type == 2) StringLookup.lookupText("") else StringLookup.lookupText("")
            )
            .send()
    }

    override fun onCreate() {
        super.onCreate()
        val dialogAppUpdateBinding = DialogAppUpdateBinding.bind(contentView)
        binding = dialogAppUpdateBinding

        dialogAppUpdateBinding.tvUpdateInfo.text = Html.fromHtml(versionUpgradeVo.info?.upgradeContent ?: "")

        // 滚动
        dialogAppUpdateBinding.tvUpdateInfo.movementMethod = ScrollingMovementMethod.getInstance()

        dialogAppUpdateBinding.tvVersionName.text = (versionUpgradeVo.info?.versionCodeStr ?: "")

        // This must run after binding is assigned, or it would return early and leave no buttons
        // wired.
        resetBtnStatus()

    }

    override fun onDismiss() {
        super.onDismiss()
        // Every dismissal, including through Companion.dismiss, cancels a download that is still
        // being tracked.
        cancelDownload()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_app_update
    }


    companion object {
        // 软持有引用弹窗
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            // If the referent has already been collected, nothing is dismissed, but the reference
            // is still cleared.
            if (weakDialog == null) {
                return
            }
            val baseDialog = weakDialog?.get()
            baseDialog?.dismiss()
            weakDialog = null
        }

        fun isShowing(): Boolean {
            // This returns true from show24 until dismiss runs, whether or not the referenced
            // dialog still exists.
            return weakDialog != null
        }

        fun show24(context: Context, versionUpgradeVo: UpgradeConfig, callback: UpdateCallback) {
            // Dismissing the previous dialog first means only one dialog is tracked at a time.
            weakDialog?.let {
                dismiss()
            }
            val appUpdateDialog = AppUpdateDialog(context, versionUpgradeVo, callback)
            XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText(""))).asCustom(appUpdateDialog).show()

            // 更新弱引用
            weakDialog = WeakReference(appUpdateDialog)
        }
    }
}
