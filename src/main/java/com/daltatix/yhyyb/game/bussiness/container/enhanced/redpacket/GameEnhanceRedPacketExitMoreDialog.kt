/*
 * Shows a full-screen exit popup for a game container and sends the user's choice back through
 * ExitCallback. The popup shows one of three panels: a reward-progress warning, an interest
 * picker, or a grid of same-style games. The companion's show dismisses any tracked earlier popup
 * before building a new one through XPopup, and keeps the new one behind a weak reference.
 * onCreate picks the panel: a stored boolean forces the recommendation grid, otherwise a remote
 * type lookup decides, and failures fall back to recommendations. Each panel inflates its own stub
 * view, sets the shared type field that the close button reads, and sends analytics events
 * carrying the game's key and label.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ApiClient
import com.lanmelor.ClassifyList
import com.lanmelor.GameSettingsStore
import com.lanmelor.Logger
import com.lanmelor.Progress
import com.lanmelor.ProductInfo2
import com.lanmelor.ProductList2
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.lanmelor.ToggleState
import com.lanmelor.TypeInfo
import com.lanmelor.loadImage
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreGameAdapter
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame1Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame2Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame3Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGameBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * ViewConstructor lint is suppressed because this view is only built in code, with extra
 * arguments, and has no (Context, AttributeSet) constructor. currentGameLevel is sent to analytics
 * only when it is zero or more, and curGameTaskReward being null rules out the withdraw panel.
 */
@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketExitMoreDialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val curGameTaskReward: Progress?,
    private val currentGameLevel: Int,
    private val callback: ExitCallback
):FullScreenPopupView(context) {

    /**
     * Written by gameWithdrawTips, gameIntention and gameRecommend when they build their panel.
     * The close button reads it, so it must be set before that button can be tapped on a chosen
     * panel. It stays 3 until the type lookup has picked a panel.
     */
    private var type = 3 // 1: 红包进度提示   2："我感兴趣"列表  3: 游戏推荐列表

    /**
     * Built lazily on first use. The listener actually wired in gameRecommend is an item click,
     * debounced there per view.
     */
    private val gameRecommendAdapter by lazy {

        GameExitMoreGameAdapter().apply {
            addChildClickViewIds(R.id.item_game_container)
        }
    }

    /**
     * The grid cells toggle their checked flag through the item click listener set in
     * gameIntention, not through these registered child ids.
     */
    private val gameIntentionAdapter by lazy {
        GameIntentionListAdapter().apply {
            addChildClickViewIds(R.id.tv_interested, R.id.rl_container)
        }
    }

    /**
     * The dialog dismisses itself after calling either method, so implementations need not close
     * it.
     */
    interface ExitCallback {
        fun onExit()
        fun onGameClick(game: ProductInfo2)
    }

    companion object {

        /**
         * Held weakly so this static field does not keep a closed popup, or its Activity,
         * reachable. Null means no popup is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            activity: Activity,
            gameRequest: GameContainer,
            curGameTaskReward: Progress? = null,
            currentGameLevel: Int,
            callback: ExitCallback
        ) {

            // Closes a previous exit popup first, so two of them are never stacked.
            if (weakDialog != null) {
                dismiss()
            }

            val dialog = GameEnhanceRedPacketExitMoreDialog(
                context = activity,
                gameRequest = gameRequest,
                curGameTaskReward = curGameTaskReward,
                currentGameLevel = currentGameLevel,
                callback = callback
            )

            // Touches outside do not close it and no shadow is drawn behind it. The returned popup
            // is stored so that dismiss() can find it later.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show().also {
                    it.show()
                    weakDialog = WeakReference(it)
                }
        }

        /**
         * If nothing is tracked it returns at once. Otherwise it closes the popup if it is still
         * referenced and clears the field, so a second call does nothing.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

    }


    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_exit_game
    }

    override fun onCreate() {
        super.onCreate()
        // Hides the navigation bar on the host window, if there is one.
        hostWindow?.let { BarUtils.setNavBarVisibility(it,false) }

        // Only the root layout is bound here; each panel binds its own layout after inflating its
        // stub.
        val binding = WanGameBusinessDialogEnhancedRedpacketExitGameBinding.bind(contentView)

        binding.ivClose.setOnClickListener {

            // The popup is dismissed before the event is built. Analytics are sent only for the
            // withdraw panel (1) and the intention panel (2); closing the recommendation panel
            // sends nothing.
            Companion.dismiss()

            if (type == 1 || type == 2){

                AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                    put(StringLookup.decode(""), StringLookup.decode(""))
                    put(StringLookup.decode(""), if (type == 2) StringLookup.decode("") else StringLookup.decode(""))
                    put(StringLookup.decode(""), gameRequest.key)
                    put(StringLookup.decode(""), gameRequest.label)

                })
            }

        }

        // When the stored flag is true, the network lookup is skipped and recommendations show at
        // once.
        if (GameSettingsStore.getBooleanValue()) {
            gameRecommend(binding)
        } else {

            ApiClient.fetchTypeInfo(gameRequest.key, object : ApiClient.ResultCallback<TypeInfo?> {
                override fun onResult(
                    success: Boolean,
                    result: TypeInfo?,
                    code: String?,
                    message: String?
                ) {

                    if (success && result != null) {

                        // The withdraw warning needs reward progress to build its text. So a type
                        // 1 result with null progress goes to the last else branch instead.
                        if (result.type == 1 && curGameTaskReward != null) {
                            gameWithdrawTips(binding)
                        } else if (result.type == 2) {
                            // A missing ad handler gives an empty string, which JSONObject
                            // rejects. The catch turns that, or any parse error, into null, which
                            // leads to recommendations.
                            val settingsString = GameBusinessSdk.getAdHandler()?.settingsJson() ?: ""
                            val intentionList = try {
                                ClassifyList.parse(JSONObject(settingsString))
                            } catch (e: Exception) {
                                null
                            }
                            if (intentionList != null) {
                                gameIntention(binding, intentionList)
                            } else {
                                gameRecommend(binding)
                            }
                        } else {
                            // Reached for any type other than 2, including type 1 without
                            // progress. A store flag is set before recommendations are shown.
                            GameSettingsStore.setTrueFlagC()
                            gameRecommend(binding)
                        }
                    } else {
                        // A failed call or a null result also shows recommendations, so the dialog
                        // always gets a panel.
                        gameRecommend(binding)
                    }
                }
            })
        }
    }

    private fun gameIntention(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding, intentionList: ClassifyList) {

        // Marks the intention panel so the close button reports its own value for it.
        type = 2

        val binding = WanGameBusinessDialogEnhancedRedpacketExitGame2Binding.bind(rootBinding.vGameIntention.inflate())

        // Interest items are laid out three per row.
        binding.rvGameList.layoutManager = GridLayoutManager(context, 3)
        binding.rvGameList.adapter = gameIntentionAdapter

        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            // Collects the checked items' info in adapter order. An empty selection returns
            // without a request; refreshConfirmBtn also disables the button in that case.
            val selectedList = gameIntentionAdapter.data.asSequence().filter { it.isChecked }.map {
                it.info
            }.toList()
            if (selectedList.isEmpty()){
                return@applySingleDebouncing
            }
            // onExit and dismiss run after both success and failure, so the user leaves the game
            // whatever the server answers.
            ApiClient.submitVipIds(selectedList.map { it.id }, object : ApiClient.ResultCallback<Boolean?> {

                override fun onResult(
                    success: Boolean,
                    result: Boolean?,
                    code: String?,
                    message: String?
                ) {
                    if (success) {
                        // Only a successful submit notifies the ad handler and sends one event per
                        // selected item.
                        GameBusinessSdk.getAdHandler()?.onClosed()

                        selectedList.forEach {
                            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                                put(StringLookup.decode(""), it.name)
                                put(StringLookup.decode(""), StringLookup.decode(""))
                                put(StringLookup.decode(""), gameRequest.key)
                                put(StringLookup.decode(""), gameRequest.label)

                            })
                        }
                    } else {
                        Logger.report(StringLookup.decode("") + message)
                    }

                    callback.onExit()
                    Companion.dismiss()
                }
            })

            // Sent as soon as the button is tapped, before the submit response arrives.
            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), gameRequest.key)
                put(StringLookup.decode(""), gameRequest.label)

            })
        }

        // A tap flips one item's checked flag, redraws the whole list and then updates the confirm
        // button.
        gameIntentionAdapter.setOnItemClickListener { _, _, position ->

            val data = gameIntentionAdapter.data.getOrNull(position) ?: return@setOnItemClickListener

            data.isChecked = !data.isChecked

            gameIntentionAdapter.notifyDataSetChanged()

            refreshConfirmBtn(binding)

        }

        // Each classify item is wrapped in a ToggleState. The confirm state after this comes from
        // whatever checked value ToggleState starts with.
        gameIntentionAdapter.setNewInstance(mutableListOf<ToggleState>().apply {
            addAll(intentionList.itemList.map {
                ToggleState(it)
            })
        })

        refreshConfirmBtn(binding)

        AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
            put(StringLookup.decode(""), StringLookup.decode(""))
            // A negative level leaves this key out of the event.
            if (currentGameLevel >= 0) {
                put(StringLookup.decode(""), currentGameLevel)
            }
            put(StringLookup.decode(""), StringLookup.decode(""))
            put(StringLookup.decode(""), gameRequest.key)
            put(StringLookup.decode(""), gameRequest.label)

        })

    }

    /**
     * The button is enabled, and gets the first color, only while at least one item is checked;
     * otherwise it is disabled with the second color.
     */
    private fun refreshConfirmBtn(binding: WanGameBusinessDialogEnhancedRedpacketExitGame2Binding){
        if (gameIntentionAdapter.data.firstOrNull { it.isChecked } != null){
            binding.tvConfirm.isEnabled = true
            binding.tvConfirm.setTextColor(Color.parseColor(StringLookup.decode("")))
        }else{
            binding.tvConfirm.isEnabled = false
            binding.tvConfirm.setTextColor(Color.parseColor(StringLookup.decode("")))
        }
    }

    private fun gameRecommend(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding) {

        // Marks the recommendation panel; the close button sends no event for it.
        type = 3

        val binding = WanGameBusinessDialogEnhancedRedpacketExitGame1Binding.bind(rootBinding.vGameRecommend.inflate())

        // Recommended games are laid out two per row.
        binding.rvGameList.layoutManager = GridLayoutManager(context, 2)
        binding.rvGameList.adapter = gameRecommendAdapter

        // The icon comes from config.mode; a null config passes an empty path.
        loadImage(binding.ivGameIcon, gameRequest.config?.mode ?: "")
        binding.tvGameName.text = gameRequest.label

        // Either the tip title or the score row is visible. INVISIBLE keeps the hidden views'
        // space, so the header layout does not shift.
        val hasTips = getRecommendTips(binding.tvTitle, curGameTaskReward)

        if (hasTips) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvGameScore.visibility = View.INVISIBLE
            binding.gameScoreRatingBar.visibility = View.INVISIBLE
        } else {
            binding.tvTitle.visibility = View.INVISIBLE
            binding.tvGameScore.visibility = View.VISIBLE
            binding.gameScoreRatingBar.visibility = View.VISIBLE
            // Without tips, the rating uses config.weight, which defaults to 0.0 when config is
            // null.
            binding.gameScoreRatingBar.setScore(gameRequest.config?.weight ?: 0.0, gameRequest.config?.subtitle ?: "")
        }

        // Exit and shortcut both call onExit and dismiss; they differ only in the event values
        // sent.
        ClickUtils.applySingleDebouncing(binding.tvExit) {

            callback.onExit()
            Companion.dismiss()

            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), gameRequest.key)
                put(StringLookup.decode(""), gameRequest.label)

            })
        }

        ClickUtils.applySingleDebouncing(binding.tvShortcut) {

            callback.onExit()
            Companion.dismiss()

            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), gameRequest.key)
                put(StringLookup.decode(""), gameRequest.label)

            })
        }

        // Taps within 800 ms on the same view are ignored. A position out of range, or an item
        // that is not a ProductInfo2, is dropped.
        gameRecommendAdapter.setOnItemClickListener { adapter, view, position ->

            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener

            val data = adapter.data.getOrNull(position) as? ProductInfo2 ?: return@setOnItemClickListener

            callback.onGameClick(data)
            Companion.dismiss()

            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), data.productName)
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), gameRequest.key)
                put(StringLookup.decode(""), gameRequest.label)

            })
        }

        // The grid starts empty and is filled when the product list arrives.
        requestSameStyleGame()

        // Exposure event for the recommendation panel. A negative level is left out, as in the
        // other panels.
        AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
            put(StringLookup.decode(""), StringLookup.decode(""))
            if (currentGameLevel >= 0) {
                put(StringLookup.decode(""), currentGameLevel)
            }
            put(StringLookup.decode(""), gameRequest.key)
            put(StringLookup.decode(""), gameRequest.label)

        })
    }

    private fun gameWithdrawTips(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding) {

        // Marks the withdraw panel for the close button's analytics.
        type = 1

        val binding = WanGameBusinessDialogEnhancedRedpacketExitGame3Binding.bind(rootBinding.vGameWithdrawTips.inflate())

        // Exit ends the session through onExit.
        ClickUtils.applySingleDebouncing(binding.tvExit) {
            callback.onExit()
            Companion.dismiss()
            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), gameRequest.key)
                put(StringLookup.decode(""), gameRequest.label)

            })
        }

        // Cancel only closes the popup and does not call onExit, so the player stays in the game.
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            Companion.dismiss()
            AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), StringLookup.decode(""))
                put(StringLookup.decode(""), gameRequest.key)
                put(StringLookup.decode(""), gameRequest.label)

            })
        }

        // With null progress only the fixed suffix is shown. Otherwise getWithdrawTips supplies
        // the lead text, which is empty for a day other than 1 or 2.
        binding.tvTips.text = (curGameTaskReward?.let { getWithdrawTips(it) } ?: "") + StringLookup.decode("")

        AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
            put(StringLookup.decode(""), StringLookup.decode(""))
            if (currentGameLevel >= 0) {
                put(StringLookup.decode(""), currentGameLevel)
            }
            put(StringLookup.decode(""), StringLookup.decode(""))
            put(StringLookup.decode(""), gameRequest.key)
            put(StringLookup.decode(""), gameRequest.label)

        })
    }

    /**
     * Writes a tip into view and returns true, or returns false and leaves view alone, so the
     * caller can show the score row instead. A null progress or a null task gives false.
     */
    private fun getRecommendTips(view: TextView, curGameTaskReward: Progress?): Boolean {

        if (curGameTaskReward == null) {
            return false
        }

        val task = curGameTaskReward.task ?: return false

        when (curGameTaskReward.day) {
            // Day 1 has three cases. With checkpoint 10: a score of 9 gives the fixed first
            // message. If bonus is 3, score is 3 and rank is 2, it shows 10-2=8. With score 4 and
            // rank 2 it shows 10-4-2=4.
            1 -> {
                val bonus = curGameTaskReward.bonus ?: 0
                val currentScore = curGameTaskReward.score ?: 0
                val checkpoint = task.checkpoint
                val needRank = curGameTaskReward.rank ?: 0
                // This test runs first, so when bonus equals checkpoint-1 the fixed message wins
                // over the bonus case.
                if (currentScore == checkpoint - 1) {
                    SpanUtils.with(view).append(StringLookup.decode(""))
                        .setForegroundColor(Color.parseColor(StringLookup.decode("")))
                        .append(StringLookup.decode("")).setForegroundColor(Color.parseColor(StringLookup.decode("")))
                        .append(StringLookup.decode("")).create()

                } else if (currentScore == bonus) {
                    SpanUtils.with(view).append(StringLookup.decode(""))
                        .setForegroundColor(Color.parseColor(StringLookup.decode("")))
                        .append("${checkpoint - needRank}")
                        .setForegroundColor(Color.parseColor(StringLookup.decode("")))
                        .append(StringLookup.decode("")).create()

                } else {
                    SpanUtils.with(view).append(StringLookup.decode(""))
                        .setForegroundColor(Color.parseColor(StringLookup.decode("")))
                        .append("${checkpoint - currentScore - needRank}")
                        .setForegroundColor(Color.parseColor(StringLookup.decode("")))
                        .append(StringLookup.decode("")).create()
                }

                return true
            }

            // Day 2 shows the task name plus a fixed suffix.
            2 -> {
                view.text = task.taskName + StringLookup.decode("")
                return true
            }
            else -> {

                // Any other day gives no tip, so the rating row is shown.
                return false
            }
        }
    }

    /**
     * Follows the same day and score rules as getRecommendTips but returns plain text without
     * colors. It returns an empty string for a null task or any other day.
     */
    private fun getWithdrawTips(curGameTaskReward: Progress): String {

        val task = curGameTaskReward.task ?: return ""

        return when (curGameTaskReward.day) {
            1 -> {
                val bonus = curGameTaskReward.bonus ?: 0
                val currentScore = curGameTaskReward.score ?: 0
                val checkpoint = task.checkpoint
                val needRank = curGameTaskReward.rank ?: 0
                // With checkpoint 10 and score 9 this fixed text is returned. With score 4 and
                // rank 2 the last branch returns its text followed by 4.
                if (currentScore == checkpoint - 1) {
                    StringLookup.decode("")
                } else if (currentScore == bonus) {
                    StringLookup.decode("") + (checkpoint - needRank) + ""
                } else {
                    StringLookup.decode("") + (checkpoint - currentScore - needRank) + ""
                }
            }

            2 -> task.taskName
            else -> ""
        }
    }

    /**
     * Fills the recommendation grid with games for the current game's key.
     */
    private fun requestSameStyleGame() {

        ApiClient.fetchProductList2(gameRequest.key, object : ApiClient.ResultCallback<ProductList2?> {
            override fun onResult(
                success: Boolean,
                result: ProductList2?,
                code: String?,
                message: String?
            ) {

                // Only a dismissed popup or a null result stops it; the success flag is not read.
                // This keeps a late response from filling a closed dialog.
                if (isDismiss || result == null) {
                    return
                }

                // Replaces the adapter data with a fresh mutable copy of the product list.
                gameRecommendAdapter.setNewInstance(mutableListOf<ProductInfo2>().apply {
                    addAll(result.productList)
                })

                // One exposure event per product, carrying its name and icon fields.
                result.productList.forEach {
                    AnalyticsReporter.trackJson(StringLookup.decode(""), JSONObject().apply {
                        put(StringLookup.decode(""), StringLookup.decode(""))
                        put(StringLookup.decode(""), it.productName)
                        put(StringLookup.decode(""), gameRequest.key)
                        put(StringLookup.decode(""), gameRequest.label)
                        put(StringLookup.decode(""), it.iconPictureId)
                        put(StringLookup.decode(""), it.iconPictureName)

                    })
                }
            }
        })
    }
}
