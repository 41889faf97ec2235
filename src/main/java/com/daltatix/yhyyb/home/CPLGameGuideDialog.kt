/*
 * Shows a full-screen popup listing the products of a ButtonProductList in a RecyclerView, with
 * the list's title and button text. Tapping a row opens a page through WanUtil with that product's
 * periodId and logs its periodNum; the popup stays open. Tapping the more button calls
 * onMoreClick, dismisses the popup and logs an event. onCreate fills the views and then marks the
 * guide as visited in AdStateManager. The companion keeps a weak reference to the shown popup and
 * closes any tracked one before showing another.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.widget.GameScoreRatingBar
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdStateManager
import com.lanmelor.ButtonProductList
import com.lanmelor.EventLogger
import com.lanmelor.ProductInfo
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplGameGuideBinding
import com.daltatix.yhyyb.utils.WanUtil
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class CPLGameGuideDialog(
    context: Context,
    private val bean: ButtonProductList,
    private val callback: Callback
) :
    FullScreenPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_cpl_game_guide

    interface Callback {
        fun onMoreClick()
    }

    /**
     * Lazy, so the adapter is created on first use in onCreate.
     */
    private val adapter: CPLGameGuideListAdapter by lazy {
        CPLGameGuideListAdapter()
    }

    override fun onCreate() {
        super.onCreate()
        val bind = DialogCplGameGuideBinding.bind(contentView)
        bind.rvGameList.layoutManager = LinearLayoutManager(context)
        bind.rvGameList.adapter = adapter
        // Taps on the same row view within 800 ms are ignored, which prevents opening the page
        // twice.
        adapter.setOnItemClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            // Rows whose item is not a ProductInfo do nothing.
            val info = adapter.data[position] as? ProductInfo ?: return@setOnItemClickListener
            WanUtil.openPageWithLongAndString(
                context,
                StringDecoder.decode(""),
                info.periodId,
                StringDecoder.decode("")
            )
            EventLogger.createEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putInt(StringDecoder.decode(""), info.periodNum)
                .send()
        }
        bind.tvTitle.text = bean.title
        bind.tvMore.text = bean.button
        ClickUtils.applySingleDebouncing(bind.ivMore) {
            callback.onMoreClick()
            dismissDialog()
            EventLogger.createEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        bind.ivClose.setOnClickListener {
            dismissDialog()
        }
        // toMutableList hands the adapter a new list, so the adapter's own edits do not change
        // bean.productList.
        adapter.setNewInstance(bean.productList.toMutableList())
        // Runs when the popup content is built, which happens before doAfterShow.
        AdStateManager.getInstance().markVisited()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        EventLogger.createEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    companion object {
        /**
         * The weak reference holds the popup returned by show(), so the companion does not keep it
         * alive after it is gone.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun showDialog(
            context: Context,
            bk: ButtonProductList,
            callback: Callback
        ) {
            if (isShowing()) {
                dismissDialog()
            }
            XPopup.Builder(context).run {
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                // Back press and outside touches are disabled, so the popup closes only through
                // ivClose, ivMore or dismissDialog.
                asCustom(CPLGameGuideDialog(context, bk, callback))
            }.show().run {
                weakDialog = WeakReference(this@run)
            }
        }

        fun dismissDialog() {
            weakDialog ?: return
            weakDialog?.apply {
                get()?.dismiss()
            }
            weakDialog = null
        }

        /**
         * Reflects only whether a reference is stored, not whether the popup is actually visible.
         */
        fun isShowing() = weakDialog != null
    }

    /**
     * Binds one ProductInfo per row. getViewOrNull skips any view a row layout lacks instead of
     * throwing.
     */
    class CPLGameGuideListAdapter :
        BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_dialog_cpl_game_guide) {
        override fun convert(holder: BaseViewHolder, item: ProductInfo) {
            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.apply {
                // The placeholder drawable shows until the icon loads.
                loadImage(item.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)
            }
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.apply {
                text = item.productName
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.apply {
                text = item.simpleDesc
            }
            holder.getViewOrNull<TextView>(R.id.tvMoney)?.apply {
                // Appends a decoded suffix to the product's income text.
                text = item.incomeStr + StringDecoder.decode("")
            }
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.apply {
                // Passes both star and starScore, and the rating bar decides how to draw them.
                setScore(item.star, item.starScore)
            }
        }
    }
}
