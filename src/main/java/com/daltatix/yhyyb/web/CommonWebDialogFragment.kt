/*
 * Shows a WzWebDialogFragment subclass over the current foreground activity, passing the URL and
 * the boolean flag as fragment arguments that the base class reads when it builds its view and
 * sizes its window.
 */
package com.daltatix.yhyyb.web

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.lanmelor.AppContext
import com.lanmelor.StringDecoder

class CommonWebDialogFragment : WzWebDialogFragment() {

    companion object {

        /**
         * 弹出一个通用的弹窗,显示指定的 URL 内容
         * @param url 要加载的 URL
         * @param isTransparent 弹窗是否可以被取消
         */
        fun showDialog(url: String, isTransparent: Boolean) {
            // Does nothing if there is no current activity or it is not a FragmentActivity,
            // because the dialog needs its supportFragmentManager.
            val activity = AppContext.currentActivity()  as? FragmentActivity? ?: return
            val dialog = CommonWebDialogFragment()
            dialog.arguments = Bundle().apply {
                putString(StringDecoder.decode(""), url)
                putBoolean(StringDecoder.decode(""), isTransparent)
            }
            dialog.show(activity.supportFragmentManager, "")
        }


    }

}
