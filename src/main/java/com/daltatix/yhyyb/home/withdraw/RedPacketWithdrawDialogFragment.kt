/*
 * Shows a web dialog that builds its URL from BuildConstants.URL_F, encrypted context parameters,
 * appId and userId. When showDiamondRedPacket is set, the URL also gets the diamond total. The
 * button color is not put into the URL here and goes only into the arguments. Both overrides read
 * a string from the arguments and forward it to GameSdkHelper: onDismiss sends it to setMute
 * before notifying the listener, and updateRedPacketAmount sends it to reportScore.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lanmelor.BuildConstants
import com.lanmelor.GameSdkHelper
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment

class RedPacketWithdrawDialogFragment : WzWebDialogFragment() {
    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Without arguments this returns early, so setMute and the listener are both skipped.
        val bundle = arguments ?: return
        val isMute = bundle.getBoolean(StringLookup.lookupText(""), false)
        val htmlType = bundle.getString(StringLookup.lookupText(""), "")
        GameSdkHelper.getInstance().setMute(isMute, htmlType)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * This forwards the amount together with the stored string to reportScore, and does nothing
     * when arguments are absent.
     */
    override fun updateRedPacketAmount(amount: Double) {
        val bundle = arguments ?: return
        val htmlType = bundle.getString(StringLookup.lookupText(""), "")
        GameSdkHelper.getInstance().reportScore(amount, htmlType)
    }

    companion object {
        @JvmName("open")
        fun show(context: Context, userId: String, appId: String, showDiamondRedPacket: Boolean, totalDiamonds: Double, title: String, titleColor: String, btnColor: String, dismissListener: DialogInterface.OnDismissListener? = null) {
            // Only a FragmentActivity offers supportFragmentManager, so any other context returns
            // without a dialog.
            if (context !is FragmentActivity) return
            val fragment = RedPacketWithdrawDialogFragment()
            var url =
                WanUtil.buildUrl(BuildConstants.URL_F, WanUtil.buildEncryptedParams(context), appId, userId)
            if (showDiamondRedPacket) {
                // The Double is concatenated through its toString, so 12 becomes "12.0" in the
                // URL.
                url += StringLookup.lookupText("") + totalDiamonds
            }
            // The title and title color are appended unencoded, and empty strings add nothing.
            if (title.isNotEmpty()) {
                url += StringLookup.lookupText("") + title
            }
            if (titleColor.isNotEmpty()) {
                url += StringLookup.lookupText("") + titleColor
            }
            val bundle = Bundle().apply {
                putString(StringLookup.lookupText(""), url)
                putBoolean(StringLookup.lookupText(""), true)
                putString(StringLookup.lookupText(""), userId)
                putString(StringLookup.lookupText(""), appId)
                // The flag stored here is the same one that decided whether the diamond total was
                // appended.
                putBoolean(StringLookup.lookupText(""), showDiamondRedPacket)
                putString(StringLookup.lookupText(""), btnColor)
            }

            // Arguments and the listener are set before show, which passes the fragment to the
            // manager under the class's simple name.
            fragment.arguments = bundle
            fragment.dismissListener = dismissListener
            fragment.show(context.supportFragmentManager, RedPacketWithdrawDialogFragment::class.java.simpleName)
        }
    }
}
