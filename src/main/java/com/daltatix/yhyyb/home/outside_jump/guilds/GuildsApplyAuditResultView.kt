/*
 * Shows a panel that lists the results of guild applications. Each row comes from a quick-adapter
 * item that is styled one way when pass == 1 and another way otherwise. show() fills the
 * RecyclerView and then picks one of two layouts. If any item passed, iv1 and v2 are shown, the
 * title gets the larger top margin, and the action button calls callback.onConfirm(). If none
 * passed, those views are hidden, the title moves up, and the button calls onReapply(). In both
 * cases the button dismisses the panel after the callback runs. The list height grows with the
 * number of rows up to a cap, and then the panel is added to the caller's container.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.lanmelor.ResourceUtils
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.ClassifyItem
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsApplyAuditResultBinding
import com.daltatix.yhyyb.databinding.ItemGuildsApplyAuditResultBinding

class GuildsApplyAuditResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = DialogGuildsApplyAuditResultBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The host must set this before the action button is tapped. If it is null, the tap just
     * dismisses the panel.
     */
    var callback: AuditResultCallback? = null

    fun dismiss() {
        visibility = GONE
        val p = parent
        if (p is ViewGroup) {
            p.removeView(this)
        }
    }

    fun show(
        container: FrameLayout,
        resultList: List<ClassifyItem>
    ) {


        val adapter = GuildsApplyAuditListAdapter()
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = LinearLayoutManager(context)
        adapter.setNewInstance(resultList.toMutableList())

        // Only whether at least one item passed matters. An empty list goes to the else branch,
        // which is the reapply layout.
        val isPass = resultList.firstOrNull {
            it.pass == 1
        }
        if (isPass != null) {
            binding.iv1.visibility = VISIBLE
            binding.v2.visibility = VISIBLE
            (binding.tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_59)
                binding.tvTitle.layoutParams = it
            }
            binding.tvGo.text = StringDecoder.decode("")
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                callback?.onConfirm()
                dismiss()
            }
        } else {
            binding.iv1.visibility = GONE
            binding.v2.visibility = GONE
            (binding.tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_24)
                binding.tvTitle.layoutParams = it
            }
            binding.tvGo.text = StringDecoder.decode("")
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                callback?.onReapply()
                dismiss()
            }
        }

        val itemMaxHeight = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_37)
        val listHeight = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_164)

        // The height is the row count times the row dimension, limited by the list dimension. For
        // example, with a 37 px row and a 164 px cap, 3 items give 111 px, which is kept. 5 items
        // give 185 px, so 164 px is used and the extra rows scroll. An empty list gives a height
        // of 0.
        val itemH = resultList.size * itemMaxHeight
        val resultH = if (itemH <= listHeight) {
            itemH
        } else {
            listHeight
        }

        (binding.rvList.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.height = resultH
            binding.rvList.layoutParams = it
        }

        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // Swallow clicks so they do not reach the views underneath
        binding.root.setOnClickListener {

        }
        container.addView(this)
    }

    /**
     * Rows are bound with view binding on the inflated item layout. Each row shows the guild name
     * and a status that depends only on whether pass == 1.
     */
    class GuildsApplyAuditListAdapter : BaseQuickAdapter<ClassifyItem, BaseViewHolder>(
        R.layout.item_guilds_apply_audit_result
    ) {

        public override fun convert(holder: BaseViewHolder, item: ClassifyItem) {
            val bind = ItemGuildsApplyAuditResultBinding.bind(holder.itemView)
            bind.tvGuildsName.text = item.guildName
            if (item.pass == 1) {
                bind.vPoint.setBackgroundResource(R.drawable.bg_ffdb2f_c51)
                bind.tvStatus.text = StringDecoder.decode("")
                bind.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                bind.root.setBackgroundResource(R.drawable.bg_1affdb2f_c6)
            } else {
                bind.vPoint.setBackgroundResource(R.drawable.bg_eeeeee_c51)
                bind.tvStatus.text = StringDecoder.decode("")
                bind.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                // The background must be reset explicitly because rows are recycled. Without this,
                // a row that once showed a passed item would keep its tinted background.
                bind.root.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Lets the host respond to the action button. onConfirm is called when at least one
     * application passed, and onReapply when none did.
     */
    interface AuditResultCallback {

        fun onConfirm()

        fun onReapply()

    }
}
