/*
 * Builds a sidebar list from a mixed list of BaseInfo items, picking a row layout by item type and
 * binding it with the matching model: UserInfo2 balances (1), GamePropsInfo (2), ConfigHolder
 * games (3), RedBagStatus (4), SignInData (5) and SignInInfo (6). Rows 2, 3, 5 and 6 each host an
 * inner RecyclerView. On every bind that row gets a new layout manager, a new nested adapter and a
 * copied item list. Taps leave the class through SidebarCallback, most of them debounced.
 * convertCash edits the UserInfo2 row in place and rebinds it, so its balance text animates from
 * the saved old values to the new ones.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseInfo
import com.lanmelor.CacheEntry
import com.lanmelor.ConfigHolder
import com.lanmelor.GamePropsInfo
import com.lanmelor.loadImage
import com.lanmelor.ProductInfo2
import com.lanmelor.RedBagStatus
import com.lanmelor.SignInData
import com.lanmelor.SignInData.DayReward
import com.lanmelor.SignInInfo
import com.lanmelor.SignInRecord
import com.lanmelor.StringLookup
import com.lanmelor.TimeFormatter
import com.lanmelor.UserInfo2
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDailyCashRespNewBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemSignInRewardBinding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.GetCashEveryDayPanel

/**
 * Sidebar list of the enhanced red packet container; item types 1-6 use the layouts registered in init.
 */
class GameEnhancedRedPacketSidebarAdapter(
    private val callback: SidebarCallback
) : BaseMultiItemQuickAdapter<BaseInfo, BaseViewHolder>() {
    /**
     * Each type number registered here must equal the item type its BaseInfo reports, because
     * convert switches on holder.itemViewType, which comes from that same number. The when in
     * convert binds only types 1 to 6 and has no branch for any other value.
     */
    init {
        addItemType(1, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_1)
        addItemType(2, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_2)
        addItemType(3, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_3)
        addItemType(4, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash)
        addItemType(5, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_sign_in_reward)
        addItemType(6, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash_resp_new)
    }

    // Keeps the previous balances as animation start values, then applies the conversion.
    fun convertCash(convertCash: Double, convertRedBag: Int) {
        // Only the first UserInfo2 in data is updated. If there is none, the index is -1 and the
        // method does nothing, so no row is rebound.
        val index = data.indexOfFirst { it is UserInfo2 }
        if (index >= 0) {
            val item = data[index] as? UserInfo2 ?: return
            // The old values must be saved before the quotas change. The type 1 branch of convert
            // compares current against origin to choose where each animation starts.
            item.originCashQuota = item.cashQuota
            item.originRedBagQuota = item.redBagQuota
            // Cash is added and red bags are taken away. For example, cash 1.5 and 10 red bags
            // converted with (2.0, 4) give origin 1.5 and 10, new values 3.5 and 6, and the
            // animations run 1.5 to 3.5 and 10 to 6.
            item.cashQuota += convertCash
            item.redBagQuota -= convertRedBag
            // This puts the same object back into the list. The rebind is really triggered by
            // notifyItemChanged, which runs convert for this position.
            data[index] = item
            notifyItemChanged(index)
        }
    }

    /**
     * Every item is cast to the model its view type expects. If the cast fails, the branch returns
     * without binding, and the row keeps whatever the recycled view last showed.
     */
    override fun convert(holder: BaseViewHolder, item: BaseInfo) {
        when (holder.itemViewType) {
            1 -> {
                val userInfo = item as? UserInfo2 ?: return
                // circleCrop makes Glide draw the head portrait as a circle. If the layout has no
                // ivIcon, getViewOrNull returns null and the step is skipped.
                holder.getViewOrNull<ImageView>(R.id.ivIcon)?.let {
                    Glide.with(context)
                        .load(userInfo.headPortrait)
                        .circleCrop()
                        .into(it)
                }

                holder.getViewOrNull<TextView>(R.id.tvUserName)?.apply {
                    text = userInfo.nickname
                }

                // applySingleDebouncing sets this view's click listener, so binding the row again
                // replaces the listener instead of stacking a second one.
                holder.getViewOrNull<TextView>(R.id.ivRedeem)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onRedeemClick()
                    }
                }

                holder.getViewOrNull<TextView>(R.id.tvCash)?.let {
                    // The animation starts from the saved origin only when the value changed since
                    // the last convertCash. Otherwise it counts up from 0. With cashQuota 5.0 and
                    // originCashQuota 5.0 it runs 0 to 5.0, and with 3.5 against 1.5 it runs 1.5
                    // to 3.5.
                    val end = userInfo.cashQuota
                    val start = if (userInfo.cashQuota != userInfo.originCashQuota) {
                        userInfo.originCashQuota
                    } else {
                        0.0
                    }
                    // A new animator is created and started on every bind of this row. Each frame
                    // formats the current float through TimeFormatter.formatAmount, so the last
                    // frame shows the formatted end value.
                    ValueAnimator.ofFloat(start.toFloat(), end.toFloat()).apply {
                        duration = 400 // 动画持续时间
                        interpolator = AccelerateInterpolator() // 插值器
                        addUpdateListener { animation ->
                            val animatedValue = animation.animatedValue as? Float ?: 0f
                            it.text = TimeFormatter.formatAmount(animatedValue)
                        }
                    }.start()
                }

                holder.getViewOrNull<ImageView>(R.id.ivCash)?.let {
                    Glide.with(context)
                        .load(
                            StringLookup.lookupText("")
                        )
                        .into(it)
                }

                holder.getViewOrNull<TextView>(R.id.tvRedBag)?.let {
                    // This follows the same rule as cash but with whole numbers. With redBagQuota
                    // 6 and origin 10 the text counts down 10, 9 … 6, and with both at 6 it counts
                    // up from 0.
                    val end = userInfo.redBagQuota
                    val start = if (userInfo.redBagQuota != userInfo.originRedBagQuota) {
                        userInfo.originRedBagQuota
                    } else {
                        0
                    }
                    ValueAnimator.ofInt(start, end).apply {
                        duration = 400 // 动画持续时间
                        interpolator = AccelerateInterpolator() // 插值器
                        addUpdateListener { animation ->
                            val animatedValue = animation.animatedValue as? Int ?: 0
                            it.text = animatedValue.toString()
                        }
                    }.start()
                }

                holder.getViewOrNull<ImageView>(R.id.ivRedBag)?.let {
                    Glide.with(context)
                        .load(
                            StringLookup.lookupText("")
                        )
                        .into(it)
                }

                holder.getViewOrNull<TextView>(R.id.tvWithdraw)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onWithdrawClick()
                    }
                }

                holder.getViewOrNull<TextView>(R.id.tvExchange)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onExchangeClick()
                    }
                }
            }

            2 -> {
                val gamePropsInfo = item as? GamePropsInfo ?: return
                holder.getViewOrNull<TextView>(R.id.tvTitle)?.let {
                    // The props count is taken from gamePropsPos.size and placed between two
                    // looked-up strings. With three props the number in the middle is 3.
                    it.text =
                        StringLookup.lookupText("") + gamePropsInfo.gamePropsPos.size + StringLookup.lookupText("")
                }

                // The horizontal layout manager and adapter are replaced on each bind, so the
                // inner list always reflects the current gamePropsPos.
                holder.getViewOrNull<RecyclerView>(R.id.rvProps)?.let {
                    it.layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    val gamePropsAdapter = GamePropsAdapter()
                    it.adapter = gamePropsAdapter
                    // getOrNull plus a safe cast ignore a position outside the list, or an entry
                    // that is not a CacheEntry, instead of throwing. Unlike the other inner lists,
                    // these clicks are not debounced.
                    gamePropsAdapter.setOnItemClickListener { adapter, view, position ->
                        val props =
                            adapter.data.getOrNull(position) as? CacheEntry
                                ?: return@setOnItemClickListener
                        callback.onPropsClick(props)
                    }
                    // The props are copied into a new ArrayList before setNewInstance. The inner
                    // adapter then owns its own list, and later changes to it do not touch
                    // gamePropsInfo.
                    val items = ArrayList<CacheEntry>()
                    items.addAll(gamePropsInfo.gamePropsPos)
                    gamePropsAdapter.setNewInstance(items)
                }
            }

            3 -> {
                val envelopeConfig = item as? ConfigHolder ?: return
                holder.getViewOrNull<RecyclerView>(R.id.rvGameList)?.let {
                    // A four-column grid, so for example nine products fill three rows of 4, 4 and
                    // 1.
                    it.layoutManager = GridLayoutManager(context, 4)
                    val gameRecommendAdapter = GameRecommendAdapter()
                    it.adapter = gameRecommendAdapter
                    val items = ArrayList<ProductInfo2>()
                    items.addAll(envelopeConfig.config.productList)
                    gameRecommendAdapter.setNewInstance(items)
                    // DebouncingUtils.isValid rejects a second tap on the same view within 800 ms.
                    // The range check then drops a position that is no longer inside the adapter's
                    // data.
                    gameRecommendAdapter.setOnItemClickListener { adapter, view, position ->
                        if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
                        val productInfo = if (position in 0 until gameRecommendAdapter.data.size) {
                            gameRecommendAdapter.data[position]
                        } else {
                            return@setOnItemClickListener
                        }
                        callback.onGameClick(productInfo)
                    }
                }
            }

            4 -> {
                val redBagStatus = item as? RedBagStatus ?: return
                holder.getViewOrNull<ImageView>(R.id.ivBg)?.let {
                    Glide.with(context)
                        .load(StringLookup.lookupText(""))
                        .into(it)
                }

                holder.getViewOrNull<ImageView>(R.id.ivPanelBg)?.let {
                    Glide.with(context)
                        .load(StringLookup.lookupText(""))
                        .into(it)
                }

                holder.getViewOrNull<TextView>(R.id.tvGo)?.let {
                    // Any todayReceiveStatus above 1 takes the first style, and 1, 0 or a negative
                    // value take the second. For example, 2 gives the first background and 1 gives
                    // the second.
                    if (redBagStatus.todayReceiveStatus > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_91ffffff_ffdb2f_c39)
                        it.text =
                            StringLookup.lookupText("")
                        // Color.parseColor needs the looked-up text to be a color string it
                        // accepts, otherwise it throws IllegalArgumentException. The same applies
                        // to every parseColor call in this class.
                        it.setTextColor(
                            Color.parseColor(
                                StringLookup.lookupText("")
                            )
                        )
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_ffdb2f_c39)
                        it.text =
                            StringLookup.lookupText("")
                        it.setTextColor(
                            Color.parseColor(
                                StringLookup.lookupText("")
                            )
                        )
                    }
                }

                // The panel gets the whole RedBagStatus and renders it itself. This adapter only
                // picks the button style and wires the root click.
                holder.getViewOrNull<GetCashEveryDayPanel>(R.id.getCashEveryDayPanel)?.let {
                    it.bindData(redBagStatus)
                }

                // The debounced click is on the whole row root, so a tap anywhere on the row opens
                // the daily panel through the callback.
                holder.getViewOrNull<View>(R.id.rootView)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onDailyPanelClick()
                    }
                }
            }

            5 -> {
                val signInData = item as? SignInData ?: return

                holder.getViewOrNull<TextView>(R.id.tvGo)?.let {
                    // The rule is the same as in type 4: a todaySignInStatus above 1 selects the
                    // first background, text and color, and any other value selects the second.
                    if (signInData.todaySignInStatus > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_fff1de_c39)
                        it.text = StringLookup.lookupText("")
                        it.setTextColor(
                            Color.parseColor(
                                StringLookup.lookupText("")
                            )
                        )
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3b3_c39)
                        it.text = StringLookup.lookupText("")
                        it.setTextColor(
                            Color.parseColor(
                                StringLookup.lookupText("")
                            )
                        )
                    }
                }

                holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)?.let {
                    it.layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    val signInRewardAdapter = SignInRewardAdapter()
                    it.adapter = signInRewardAdapter
                    val items = ArrayList<DayReward>()
                    items.addAll(signInData.dayList)
                    signInRewardAdapter.setNewInstance(items)
                    // A tap on any day in the inner list reports the same onSignInClick as a tap
                    // on the row. The position is not passed on.
                    signInRewardAdapter.setOnItemClickListener { adapter, view, position ->
                        if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
                        callback.onSignInClick()
                    }
                }

                // The row root also goes to onSignInClick, so both paths lead to the same
                // callback.
                holder.getViewOrNull<View>(R.id.rootView)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onSignInClick()
                    }
                }
            }

            6 -> {
                val signInInfo = item as? SignInInfo ?: return

                holder.getViewOrNull<TextView>(R.id.tvGo)?.let {
                    // This is the same above-1 rule as type 5, but only background and text change
                    // here. The text color stays whatever the layout or an earlier bind left.
                    if (signInInfo.todaySignInStatus > 1) {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_b3ffe3a7_c39)
                        it.text = StringLookup.lookupText("")
                    } else {
                        it.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
                        it.text = StringLookup.lookupText("")
                    }
                }

                holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)?.let {
                    it.layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    val dailyCashRespNewAdapter = DailyCashRespNewAdapter()
                    it.adapter = dailyCashRespNewAdapter
                    val items = ArrayList<SignInRecord>()
                    items.addAll(signInInfo.respList)
                    dailyCashRespNewAdapter.setNewInstance(items)
                    // Like type 5, a tap on any record reports one callback, onDailyCashClick,
                    // with no position or record. The 800 ms debounce is per tapped view.
                    dailyCashRespNewAdapter.setOnItemClickListener { adapter, view, position ->
                        if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
                        callback.onDailyCashClick()
                    }
                }
            }


        }
    }

    /**
     * This is the only way rows in this adapter report taps. The host implements it and gets typed
     * data only for game and props taps.
     */
    interface SidebarCallback {
        fun onSignInClick()
        fun onDailyPanelClick()
        fun onWithdrawClick()
        fun onDailyCashClick()
        fun onTaskClick()
        fun onGameClick(game: ProductInfo2)
        fun onExchangeClick()
        fun onRedeemClick()
        fun onPropsClick(props: CacheEntry)
    }

    class GamePropsAdapter :
        BaseQuickAdapter<CacheEntry, BaseViewHolder>(R.layout.wan_game_business_item_enhanced_redpacket_sidebar_props) {
        /**
         * View binding is made from the recycled itemView on every bind. The image URL is the
         * entry's key.
         */
        override fun convert(holder: BaseViewHolder, item: CacheEntry) {
            val bind = WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding.bind(holder.itemView)

            Glide.with(context)
                .load(item.key)
                .into(bind.ivProps)

            val ext = item.metadata
            // The tag depends first on ttlSeconds and then on metadata. For example, ttlSeconds 0
            // hides the tag even with metadata present. ttlSeconds 3600 with metadata shows the
            // metadata name plus a suffix. ttlSeconds 3600 with no metadata shows a label plus
            // TimeFormatter.formatDuration(3600).
            if (item.ttlSeconds <= 0) {
                bind.tvPropsTag.visibility = View.GONE
            } else {
                if (null != ext) {
                    bind.tvPropsTag.visibility = View.VISIBLE
                    bind.tvPropsTag.text =
                        "${ext.name}" + StringLookup.lookupText("")
                } else {
                    bind.tvPropsTag.visibility = View.VISIBLE
                    bind.tvPropsTag.text =
                        "${StringLookup.lookupText("")}" + TimeFormatter.formatDuration(
                            item.ttlSeconds
                        )
                }
            }

            // The count shows only when metadata exists. INVISIBLE, unlike GONE, keeps its space,
            // so the row layout does not shift between entries.
            if (null != ext) {
                bind.tvNum.visibility = View.VISIBLE
                bind.tvNum.text =
                    "${StringLookup.lookupText("")}" + ext.number
            } else {
                bind.tvNum.visibility = View.INVISIBLE
            }

        }

    }

    class GameRecommendAdapter :
        BaseQuickAdapter<ProductInfo2, BaseViewHolder>(R.layout.wan_game_business_item_enhanced_redpacket_sidebar_game) {
        override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
            holder.getViewOrNull<ImageView>(R.id.item_game_img)?.apply {
                // defId gives the picture a color resource to show when there is no image. The
                // icon below is loaded without one.
                loadImage(
                    iv = this,
                    url = item.gameLevelPictureUrl,
                    defId = R.color.action_bar_title_color
                )
            }

            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
                loadImage(
                    iv = it,
                    url = item.displayIconUrl()
                )
            }

            holder.getViewOrNull<TextView>(R.id.tvGameName)?.apply {
                text = item.productName
            }
        }
    }

    class DailyCashRespNewAdapter :
        BaseQuickAdapter<SignInRecord, BaseViewHolder>(R.layout.wan_game_business_item_daily_cash_resp_new) {
        override fun convert(
            holder: BaseViewHolder,
            item: SignInRecord
        ) {
            val bind = WanGameBusinessItemDailyCashRespNewBinding.bind(holder.itemView)

            // The branches are checked in order, so status 2 wins even when signed is true. Status
            // 1 counts only when signed is also true. For example, signed false with status 1
            // falls to the last branch.
            if (item.status.status == 2) {
                // Status 2 is the only dimmed case at 0.5 alpha. It is also the only branch that
                // shows the date and statusDesc texts instead of the reward amount.
                bind.root.alpha = 0.5f
                bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_5)
                bind.tvDayDesc.visibility = View.VISIBLE
                bind.tvAmountDesc.visibility = View.VISIBLE
                // Every branch sets alpha, background, all three visibilities and all texts. A
                // recycled view must not keep the previous record's look.
                bind.tvSignRewardAmount.visibility = View.GONE
                bind.tvSignRewardAmount.text = ""
                bind.tvDayDesc.text = item.dateText
                bind.tvAmountDesc.text = item.status.statusDesc

                bind.tvStatus.text = StringLookup.lookupText("")
                bind.tvStatus.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
            } else if (item.signed && item.status.status == 1) {
                bind.root.alpha = 1f
                bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                bind.tvDayDesc.visibility = View.GONE
                bind.tvAmountDesc.visibility = View.GONE
                bind.tvSignRewardAmount.visibility = View.VISIBLE
                bind.tvSignRewardAmount.text = item.status.signRewardAmount
                bind.tvDayDesc.text = ""
                bind.tvAmountDesc.text = ""

                bind.tvStatus.text = StringLookup.lookupText("")
                bind.tvStatus.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
            } else if (item.status.status == 4) {
                bind.root.alpha = 1f
                bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_4)
                bind.tvDayDesc.visibility = View.GONE
                bind.tvAmountDesc.visibility = View.GONE
                bind.tvSignRewardAmount.visibility = View.GONE
                bind.tvSignRewardAmount.text = ""
                bind.tvDayDesc.text = ""
                bind.tvAmountDesc.text = ""

                bind.tvStatus.text = StringLookup.lookupText("")
                bind.tvStatus.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_d9d9d9_c39)
            } else {
                bind.root.alpha = 1f
                bind.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                bind.tvDayDesc.visibility = View.GONE
                bind.tvAmountDesc.visibility = View.GONE
                bind.tvSignRewardAmount.visibility = View.GONE
                bind.tvSignRewardAmount.text = ""
                bind.tvDayDesc.text = ""
                bind.tvAmountDesc.text = ""

                bind.tvStatus.text = StringLookup.lookupText("")
                bind.tvStatus.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_ffe9d2_s1_c39)
            }

        }
    }

    class SignInRewardAdapter :
        BaseQuickAdapter<DayReward, BaseViewHolder>(R.layout.wan_game_business_item_sign_in_reward) {
        override fun convert(
            holder: BaseViewHolder,
            item: DayReward
        ) {
            val bind = WanGameBusinessItemSignInRewardBinding.bind(holder.itemView)

            // The day text is set before the branches because every state shows it. Only its color
            // changes per state.
            bind.tvDayDesc.text = item.dayDesc

            // Order matters: status 2 is checked first, then today == 1 together with status 1,
            // then omitSignIn. For example, status 2 with omitSignIn 1 takes the first branch, and
            // today 0 with status 1 and omitSignIn 0 takes the last.
            if (item.status == 2) {
                // 已打款
                bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_fff6eb_c4_ffdeb8_s1)
                bind.tvDayDesc.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                // Each branch sets the visibility of ivStatus3, tvAmountDesc, ivStatus2 and
                // tvStatus1, so a recycled cell drops the icons and labels of the day it showed
                // before.
                bind.ivStatus3.visibility = View.INVISIBLE

                bind.tvAmountDesc.visibility = View.VISIBLE
                bind.tvAmountDesc.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvAmountDesc.text = item.amountDesc

                // Only this state shows the ivStatus2 image, and it hides the tvStatus1 label in
                // its place.
                bind.ivStatus2.visibility = View.VISIBLE
                bind.ivStatus2.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_2)
                bind.tvStatus1.visibility = View.INVISIBLE
            } else if (item.today == 1 && item.status == 1) {
                // 今日已签到
                bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_fd434e_c4)
                bind.tvDayDesc.setTextColor(Color.WHITE)
                bind.ivStatus3.visibility = View.INVISIBLE

                bind.tvAmountDesc.visibility = View.VISIBLE
                bind.tvAmountDesc.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvAmountDesc.text = item.amountDesc

                bind.ivStatus2.visibility = View.INVISIBLE
                bind.tvStatus1.visibility = View.VISIBLE
                bind.tvStatus1.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus1.text =
                    StringLookup.lookupText("")
            } else if (item.omitSignIn == 1) {
                // 补签
                bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_d4a46f_c4)
                bind.tvDayDesc.setTextColor(Color.WHITE)
                bind.ivStatus3.visibility = View.VISIBLE
                bind.ivStatus3.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_1)

                // The amount text is left as it was but made INVISIBLE, so its space stays and the
                // cell keeps its height.
                bind.tvAmountDesc.visibility = View.INVISIBLE

                bind.ivStatus2.visibility = View.INVISIBLE
                bind.tvStatus1.visibility = View.VISIBLE
                bind.tvStatus1.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus1.text = StringLookup.lookupText("")
            } else {
                //未签到
                bind.root.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3e1_c4_ffb0b0_s1)
                bind.tvDayDesc.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.ivStatus3.visibility = View.INVISIBLE

                bind.tvAmountDesc.visibility = View.VISIBLE
                bind.tvAmountDesc.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvAmountDesc.text = item.amountDesc

                bind.ivStatus2.visibility = View.INVISIBLE
                bind.tvStatus1.visibility = View.VISIBLE
                bind.tvStatus1.setTextColor(Color.parseColor(StringLookup.lookupText("")))
                bind.tvStatus1.text =
                    StringLookup.lookupText("")
            }
        }
    }
}
