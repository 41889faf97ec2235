/*
 * An overlay view that lists recommended guilds, attaches itself to a given container and removes
 * itself when closed. show wires the list's adapter, layout manager and divider drawing, loads the
 * data, adds the view to the container, updates a weekly check and logs an event. Each row shows a
 * guild's icon, name, member count, value and up to two game icons. Only rows whose count is 2 get
 * an active join button. Row and join taps reach the public callback through
 * RecommendCallbackForwarder, and updateList swaps the data later.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.lanmelor.ResourceUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.CountedItem
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsRecommendBinding
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsRecommendBinding

class GuildsRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = DialogOutsideGameGuildsRecommendBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    var callback: Callback? = null

    /**
     * The adapter is created on first use. It reaches callback through the forwarder at tap time,
     * so callback can be assigned before or after show.
     */
    private val adapter by lazy { GuildsRecommendListAdapter(RecommendCallbackForwarder(this)) }

    /**
     * The view is hidden and detached before onDismiss runs, so the callback sees the overlay
     * already gone.
     */
    fun dismiss() {
        visibility = GONE
        (parent as? ViewGroup)?.removeView(this)
        callback?.onDismiss()
    }

    /**
     * Call this only while the view has no parent, because addView rejects a child that is already
     * attached. Each call also adds one more divider decoration.
     */
    fun show(container: FrameLayout, recommendList: MutableList<CountedItem>) {
        binding.rvGuilds.adapter = adapter
        binding.rvGuilds.layoutManager = LinearLayoutManager(context)
        // Draws a divider line below each list item
        binding.rvGuilds.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint: Paint
            init {
                paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.parseColor(StringLookup.lookupText(""))
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)

                val childCount = parent.childCount
                // The divider thickness comes from a dimension resource and is converted to pixels
                // for the current density.
                val lineWidth = context?.let { ResourceUtils.getDimensionSize(it, R.dimen.wan_dp_1).toFloat() } ?: 0f

                for (i in 0 until childCount) {
                    // A line is drawn only for child positions below the item count, so an empty
                    // list draws no dividers.
                    if (i in 0..<adapter.data.size) {
                        val child = parent.getChildAt(i)
                        val params = child.layoutParams
                        val rvParams = params as? RecyclerView.LayoutParams
                        rvParams?.let { param ->
                            val top = child.bottom + param.bottomMargin
                            val bottom = top + lineWidth
                            c.drawRect(
                                child.left.toFloat(),
                                top * 1.0F,
                                child.right.toFloat(),
                                bottom * 1.0F,
                                paint
                            )
                        }
                    }

                }
            }
        })
        adapter.setNewInstance(recommendList)

        // The empty listener makes the root clickable, so taps on the overlay's background are
        // consumed instead of reaching views behind it.
        binding.root.setOnClickListener {

        }

        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        container.addView(this)
        // The weekly check is updated and the exposure event is sent only after the view is in the
        // container.
        AdStateManager.getInstance().updateWeeklyCheck()

        EventLogger.createEvent(StringLookup.lookupText(""))
            .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .send()
    }

    /**
     * The adapter's data is replaced wholesale, and every visible row is rebound from the new
     * list.
     */
    fun updateList(recommendList: MutableList<CountedItem>) {
        adapter.setNewInstance(recommendList)
    }

    interface Callback {
        fun onItemClick(countedItem: CountedItem)
        fun onJoinClick(countedItem: CountedItem)
        fun onDismiss()
    }

    class GuildsRecommendListAdapter(private val callback: ItemCallback) :
        BaseQuickAdapter<CountedItem, BaseViewHolder>(R.layout.item_outside_game_guilds_recommend) {
        override fun convert(holder: BaseViewHolder, item: CountedItem) {
            val binding = ItemOutsideGameGuildsRecommendBinding.bind(holder.itemView)
            val guilds = item.item

            binding.run {
                ivGuildsIcon.loadImage(guilds.headPortrait)
                tvGuildsName.text = guilds.name
                // Shows current members over capacity, for example "12/50".
                tvGuildsNum.text = "${guilds.userCount}/${guilds.maxUserCount}"
                tvGuildsContribute.text = guilds.value.toString()
                // At most the first two games get icons. Index 0 goes to the first icon and index
                // 1 to the second.
                guilds.gameList.take(2).forEachIndexed { index, gameInfo ->
                    when (index) {
                        0 -> ivGame1.loadImage(gameInfo.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)
                        1 -> ivGame2.loadImage(gameInfo.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)
                        else -> {}
                    }
                }
                // One game shows only the first icon. No games hides both icons and shows the
                // placeholder text. Two or more games show both icons. Every branch sets all three
                // views so a recycled row keeps no stale visibility.
                if (guilds.gameList.size == 1) {
                    ivGame2.isGone = true
                    ivGame1.isVisible = true
                    tvGamePlaceHolder.isGone = true
                } else if (guilds.gameList.isEmpty()) {
                    ivGame2.isGone = true
                    ivGame1.isGone = true
                    tvGamePlaceHolder.isVisible = true
                } else {
                    ivGame2.isVisible = true
                    ivGame1.isVisible = true
                    tvGamePlaceHolder.isGone = true
                }
                // A count of 2 is the only joinable state. Both other branches set a no-op
                // listener, which replaces any debounced join listener a recycled holder still
                // carries.
                when (item.count) {
                    0 -> {
                        tvJoin.text = StringLookup.lookupText("")
                        tvJoin.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                        tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                        tvJoin.setOnClickListener {

                        }
                    }

                    2 -> {
                        tvJoin.text = StringLookup.lookupText("")
                        tvJoin.setTextColor(Color.BLACK)
                        tvJoin.setBackgroundResource(R.drawable.bg_ffd821_c29)
                        ClickUtils.applySingleDebouncing(tvJoin) {
                            callback.onJoinClick(item)
                        }
                    }

                    else -> {
                        tvJoin.text = StringLookup.lookupText("")
                        tvJoin.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                        tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                        tvJoin.setOnClickListener {

                        }
                    }
                }
                // Tapping anywhere on the row reports an item click, with rapid repeats dropped.
                ClickUtils.applySingleDebouncing(root) {
                    callback.onItemClick(item)
                }
            }
        }

        interface ItemCallback {
            fun onItemClick(countedItem: CountedItem)
            fun onJoinClick(countedItem: CountedItem)
        }
    }
}
