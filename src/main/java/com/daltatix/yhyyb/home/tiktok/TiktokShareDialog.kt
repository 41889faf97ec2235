package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.lxj.xpopup.core.BottomPopupView
import com.lanmelor.ApiRequests
import com.lanmelor.GameLikeInfo
import com.lanmelor.LoadingManager
import com.lanmelor.ResourceUtils
import com.lanmelor.ShareHelper
import com.lanmelor.XPopup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.utils.WanUtil

@SuppressLint("ViewConstructor")
class TiktokShareDialog(context: Context, private val tiktokItemBean: GameLikeInfo) :
    BottomPopupView(context) {

    companion object {
        fun show(context: Context, tiktokItemBean: GameLikeInfo) {
            XPopup.Builder(context).t(TiktokShareDialog(context, tiktokItemBean)).show().show()
        }
    }

    private fun getShareUrl(shareNetwork: String) {
        val stringParaToEncrypted =
            WanUtil.buildEncryptedPayload(
                context,
                tiktokItemBean.getProductValue()?.prdId,tiktokItemBean.idValue,
                shareNetwork
            )
        LoadingManager.show()
        ApiRequests.fetchStringByKey(stringParaToEncrypted) { success, imageUrl, responseCode, message ->
            LoadingManager.dismiss()
            val content = ""
            if (imageUrl.length > 0) {
                when (shareNetwork) {
                    "" -> {
                        ShareHelper.getInstance().shareToWeixinByImage(tiktokItemBean.getShareTitleValue(), tiktokItemBean.getShareContentValue(), imageUrl, content)
                    }

                    "" -> {
                        ShareHelper.getInstance().shareToWeixinCircleByImage(tiktokItemBean.getShareTitleValue(), tiktokItemBean.getShareContentValue(), imageUrl, content)
                    }

                    "" -> {
                        ShareHelper.getInstance().shareToQQByImage(tiktokItemBean.getShareTitleValue(), tiktokItemBean.getShareContentValue(), imageUrl, content)
                    }

                    "" -> {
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
