/*
 * Shows a web dialog whose page URL is assembled in the companion show helper from
 * BuildConstants.HOST_M, encrypted context parameters, appId and userId, followed by the button
 * color and the optional title fields. The finished URL and the raw inputs travel to the base
 * WzWebDialogFragment through the arguments Bundle. The dismiss listener is kept only in a field
 * set just before show, so a fragment recreated from saved state has none.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lanmelor.BuildConstants
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment
import java.net.URLEncoder

class EnhancedRedPacketSignDialogFragment : WzWebDialogFragment() {
    private var dismissListener: DialogInterface.OnDismissListener? = null


    /**
     * The base dismissal runs first, then the caller's listener, which may be null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    companion object {
        @JvmName("open")
        fun show(context: Context, userId: String, appId: String, changeCancel: Boolean, title: String, titleColor: String, btnColor: String, dismissListener: DialogInterface.OnDismissListener? = null) {
            // A supportFragmentManager is required to show the dialog, so any other context
            // returns without showing anything.
            if (context !is FragmentActivity) return
            val fragment = EnhancedRedPacketSignDialogFragment()
            var url =
                WanUtil.buildUrl(BuildConstants.HOST_M, WanUtil.buildEncryptedParams(context), appId, userId)
            // Falls back to the raw value if encoding fails
            var encodedBtnColor: String = btnColor
            // The charset name comes from StringLookup, and any exception from it or from encode
            // lands in the catch.
            try {
                encodedBtnColor = URLEncoder.encode(btnColor, StringLookup.lookupText(""))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The button color is always appended. The title and title color are appended without
            // encoding, and only when they are non-empty, so passing "" for title leaves that part
            // out.
            url += StringLookup.lookupText("") + encodedBtnColor
            if (title.isNotEmpty()) {
                url += StringLookup.lookupText("") + title
            }
            if (titleColor.isNotEmpty()) {
                url += StringLookup.lookupText("") + titleColor
            }
            // The Bundle keeps btnColor unencoded, while the URL carries the encoded form.
            val bundle = Bundle().apply {
                putString(StringLookup.lookupText(""), url)
                putBoolean(StringLookup.lookupText(""), true)
                putString(StringLookup.lookupText(""), userId)
                putString(StringLookup.lookupText(""), appId)
                putBoolean(StringLookup.lookupText(""), changeCancel)
                putString(StringLookup.lookupText(""), btnColor)
            }

            // Arguments and the listener must be set before show, because show hands the fragment
            // to the manager.
            fragment.arguments = bundle
            fragment.dismissListener = dismissListener
            fragment.show(context.supportFragmentManager, EnhancedRedPacketWithdrawDialogFragment::class.java.simpleName)
        }
    }
}
