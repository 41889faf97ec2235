/*
 * Bottom popup that shares one video. Each share icon calls getShareUrl with a network key and
 * then closes the popup at once, while the request continues in the background. getShareUrl builds
 * an encrypted payload from the context, the optional product id, the video id and the key. It
 * shows a loading indicator and asks TaskApi for a string. When the string is non-empty, it routes
 * that string to a ShareHelper target or the clipboard; otherwise it shows a toast. Callers open
 * the dialog through the companion show().
 */
package com.daltatix.yhyyb.home.tiktok

import com.lanmelor.ResourceUtils
import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.lxj.xpopup.core.BottomPopupView
import com.lanmelor.TaskApi
import com.lanmelor.VideoEntry
import com.lanmelor.LoadingManager
import com.lanmelor.ShareHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.utils.WanUtil

@SuppressLint("ViewConstructor")
class TiktokShareDialog(context: Context, private val tiktokItemBean: VideoEntry) :
    BottomPopupView(context) {

    companion object {
        fun show(context: Context, tiktokItemBean: VideoEntry) {
            XPopup.Builder(context).asCustom(TiktokShareDialog(context, tiktokItemBean)).show()
        }
    }

    private fun getShareUrl(shareNetwork: String) {
        // A null product is passed on as a null prdId rather than failing here.
        val stringParaToEncrypted =
            WanUtil.buildEncryptedPayload(
                context,
                tiktokItemBean.product?.prdId,tiktokItemBean.id,
                shareNetwork
            )
        // The loading indicator is always dismissed first inside the callback, whatever the
        // outcome.
        LoadingManager.showLoading()
        TaskApi.fetchStringByKey(stringParaToEncrypted) { success, imageUrl, responseCode, message ->
            LoadingManager.dismissLoading()
            val content = ""
            // Only the returned string decides the path; a null or empty string goes to the else
            // toast.
            if (!imageUrl.isNullOrEmpty()) {
                // The when picks the first branch whose label equals shareNetwork; if no label
                // matches, nothing happens.
                when (shareNetwork) {
                    "" -> {
                        ShareHelper.getInstance().shareToWeixinByImage(tiktokItemBean.shareTitle, tiktokItemBean.shareContent, imageUrl, content)
                    }

                    "" -> {
                        ShareHelper.getInstance().shareToWeixinCircleByImage(tiktokItemBean.shareTitle, tiktokItemBean.shareContent, imageUrl, content)
                    }

                    "" -> {
                        ShareHelper.getInstance().shareToQQByImage(tiktokItemBean.shareTitle, tiktokItemBean.shareContent, imageUrl, content)
                    }

                    "" -> {
                        // The returned string is copied to the clipboard and a toast is shown.
                        ClipboardUtils.copyText(imageUrl)
                        ResourceUtils.showShortToast(context, "")
                    }
                }
            } else {
                ResourceUtils.showShortToast(context, "")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivUrl)?.apply {
            this.setOnClickListener {
                getShareUrl("")
                // The popup is dismissed before the request finishes, so the result callback runs
                // after the dialog has closed.
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.ivWx)?.apply {
            this.setOnClickListener {
                getShareUrl("")
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.ivWxMoments)?.apply {
            this.setOnClickListener {
                getShareUrl("")
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.ivQQ)?.apply {
            this.setOnClickListener {
                getShareUrl("")
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tvCancel)?.apply {
            this.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_share
    }
}
