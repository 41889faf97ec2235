/*
 * Shows a centered popup when the player leaves a game, offering to quit outright, add a shortcut,
 * or jump to one of a grid of similar games fetched from the server. The companion keeps one weak
 * reference to the visible popup, so show replaces any earlier one and the static dismiss can
 * close it from anywhere, including the dialog's own click handlers. onCreate binds the views,
 * wires the three actions to the ExitMoreCallback, then starts the list request. Each action calls
 * back, dismisses, then reports an analytics event, and doAfterShow and every fetched item report
 * exposure events.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogExitMoreBinding
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ApiClient
import com.lanmelor.GameContainer
import com.lanmelor.ProductInfo2
import com.lanmelor.ProductList2
import com.lanmelor.StringDecoder
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The lint check is suppressed because the popup is only built in code with extra constructor
 * arguments, so it has no XML inflation constructor.
 */
@SuppressLint("ViewConstructor")
class GameExitMoreDialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val nextTaskReward4Shortcut: String,
    private val currentGameLevel: Int,
    private val callback: ExitMoreCallback,
) : CenterPopupView(context) {
    companion object {
        /**
         * Held weakly so the companion does not keep a dismissed popup or its activity alive; null
         * means no popup is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Returns early when nothing is tracked; otherwise dismisses the popup if it is still
         * alive and clears the reference, so repeated calls do nothing.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(
            activity: Activity,
            request: GameContainer,
            nextTaskReward4Shortcut: String,
            currentGameLevel: Int,
            callback: ExitMoreCallback,
        ) {
            // Any earlier popup is closed first, so at most one exit dialog is tracked at a time.
            if (weakDialog != null) {
                dismiss()
            }
            // Outside touches and the back key cannot close it, leaving the close icon, the two
            // buttons, a game tap or the static dismiss as the ways out.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(GameExitMoreDialog(activity, request, nextTaskReward4Shortcut, currentGameLevel, callback))
                .show()
            dialog.show()
            weakDialog = WeakReference(dialog)
        }
    }

    /**
     * Null until onCreate binds the content view, which is why every access uses safe calls.
     */
    private var binding: WanGameBusinessDialogExitMoreBinding? = null

    /**
     * Created on first use in onCreate and later filled by the fetch callback.
     */
    private val adapter: GameExitMoreGameAdapter by lazy {
        GameExitMoreGameAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_exit_more
    }

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogExitMoreBinding.bind(contentView)
        // Hides the navigation bar of the popup's host window when one exists.
        getHostWindow()?.let { BarUtils.setNavBarVisibility(it, false) }
        binding?.rvGameList?.layoutManager = GridLayoutManager(context, 2)
        binding?.rvGameList?.adapter = adapter
        binding?.ivClose?.setOnClickListener {
            Companion.dismiss()
        }

        // A missing config loads an empty path into the icon rather than null.
        binding?.ivGameIcon?.let {
            Glide.with(context)
                .load(gameRequest.config?.mode ?: "")
                .into(it)
        }
        binding?.tvGameName?.text = gameRequest.label
        // A missing config shows a score of 0.0 with an empty label.
        binding?.gameScoreRatingBar?.setScore(gameRequest.config?.weight ?: 0.0, gameRequest.config?.subtitle ?: "")

        // 直接退出
        binding?.tvExit?.setOnClickListener {
            // The host is called back before the popup is dismissed, and the event is reported
            // after both.
            callback.onExit()
            Companion.dismiss()

            val `object` = JSONObject()
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), gameRequest.key)
            `object`.put(StringDecoder.decode(""), gameRequest.label)
            AnalyticsReporter.trackJson(StringDecoder.decode(""), `object`)
        }

        binding?.tvShortcut?.setOnClickListener {
            callback.onCreateShortcut(nextTaskReward4Shortcut)
            Companion.dismiss()

            val `object` = JSONObject()
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), gameRequest.key)
            `object`.put(StringDecoder.decode(""), gameRequest.label)
            AnalyticsReporter.trackJson(StringDecoder.decode(""), `object`)
        }

        // A position outside the data, or an item that is not a ProductInfo2, ends the handler
        // without calling back or dismissing.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? ProductInfo2 ?: return@setOnItemClickListener
            callback.onGameClick(item)
            Companion.dismiss()

            val `object` = JSONObject()
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), item.productName)
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), gameRequest.key)
            `object`.put(StringDecoder.decode(""), gameRequest.label)
            AnalyticsReporter.trackJson(StringDecoder.decode(""), `object`)
        }
        // The request starts only after the adapter and listeners are set, so results go straight
        // into the grid.
        requestSameStyleGame()
    }

    private fun requestSameStyleGame() {
        ApiClient.fetchProductList2(gameRequest.key, object : ApiClient.ResultCallback<ProductList2?> {

            override fun onResult(
                success: Boolean,
                data: ProductList2?,
                errCode: String?,
                errMsg: String?,
            ) {
                // The result is dropped once the popup is dismissed or when data is null, whatever
                // the success flag says; errors are not shown.
                if (isDismiss || data == null) {
                    return
                }
                // Copies productList into a new ArrayList so the adapter holds its own list.
                adapter.setNewInstance(ArrayList<ProductInfo2>().apply { addAll(data.productList) })
                // One exposure event per fetched item, carrying its name and icon fields.
                data.productList.forEach { item ->
                    val `object` = JSONObject()
                    `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    `object`.put(StringDecoder.decode(""), item.productName)
                    `object`.put(StringDecoder.decode(""), gameRequest.key)
                    `object`.put(StringDecoder.decode(""), gameRequest.label)
                    `object`.put(StringDecoder.decode(""), item.iconPictureId)
                    `object`.put(StringDecoder.decode(""), item.iconPictureName)
                    AnalyticsReporter.trackJson(StringDecoder.decode(""), `object`)
                }
            }
        })
    }

    override fun doAfterShow() {
        super.doAfterShow()
        val `object` = JSONObject()
        `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // A negative level is treated as unknown and left out of the event; for example -1 sends
        // no level while 0 sends 0.
        if (currentGameLevel >= 0) {
            `object`.put(StringDecoder.decode(""), currentGameLevel)
        }
        `object`.put(StringDecoder.decode(""), gameRequest.key)
        `object`.put(StringDecoder.decode(""), gameRequest.label)
        AnalyticsReporter.trackJson(StringDecoder.decode(""), `object`)
    }

    /**
     * Implemented by the host; each method is invoked just before the popup dismisses itself.
     */
    interface ExitMoreCallback {
        fun onCreateShortcut(shortcutName: String)
        fun onExit()
        fun onGameClick(game: ProductInfo2)
    }
}
