/*
 * Shows one blocking loading dialog at a time. showLoading first closes any dialog still
 * referenced, then opens a new one on the given or top activity. dismissLoading closes it and
 * drops the reference. The dialog is held weakly, so one already collected is skipped.
 */
package com.lanmelor

import android.app.Activity
import com.biz.base.LoadingDialog
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

object LoadingManager{

    private var loadingDialogRef: WeakReference<LoadingDialog>? = null

    fun dismissLoading() {
        val loadingDialog = loadingDialogRef?.get()
        loadingDialog?.dismiss()
        loadingDialogRef = null
    }

    fun showLoading(str: String = "", activity: Activity? = null) {
        val loadingDialog = loadingDialogRef?.get()
        loadingDialog?.dismiss()
        val act = activity ?: ActivityUtils.getTopActivity()
        // With no given or top activity, nothing is shown, and the previous dialog stays
        // dismissed.
        act ?: return
        val loading = LoadingDialog(act, str)
        loadingDialogRef = WeakReference(loading)
        // Back presses and outside taps are disabled, so the dialog stays until it is dismissed in
        // code.
        XPopup.Builder(act)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(loading)
            .show()
    }
}
