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
import com.yao.guang.adsource.mediatomsource.GameItem
import com.yao.guang.adsource.mediatomsource.GameListResponse
import com.yao.guang.adsource.mediatomsource.GameRequest
import com.yao.guang.adsource.mediatomsource.EventTracker
import com.yao.guang.adsource.mediatomsource.GameApi
import com.yao.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameExitMoreDialog(
    context: Context,
    private val gameRequest: GameRequest,
    private val nextTaskReward4Shortcut: String,
    private val currentGameLevel: Int,
    private val callback: GameExitCallback,
) : CenterPopupView(context) {
    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show2(
            activity: Activity,
            request: GameRequest,
            nextTaskReward4Shortcut: String,
            currentGameLevel: Int,
            callback: GameExitCallback,
        ) {
            if (weakDialog != null) {
                dismiss()
            }
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(GameExitMoreDialog(activity, request, nextTaskReward4Shortcut, currentGameLevel, callback))
                .show()
            dialog.show()
            weakDialog = WeakReference(dialog)
        }
    }

    private var binding: WanGameBusinessDialogExitMoreBinding? = null

    private val adapter: GameExitMoreGameAdapter by lazy {
        GameExitMoreGameAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_exit_more
    }

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogExitMoreBinding.bind(contentView)
        getHostWindow()?.let { BarUtils.setNavBarVisibility(it, false) }
        binding?.rvGameList?.layoutManager = GridLayoutManager(context, 2)
        binding?.rvGameList?.adapter = adapter
        binding?.ivClose?.setOnClickListener {
            Companion.dismiss()
        }

        binding?.ivGameIcon?.let {
            Glide.with(context)
                .load(gameRequest.info?.iconUrl ?: "")
                .into(it)
        }
        binding?.tvGameName?.text = gameRequest.gameName
        binding?.gameScoreRatingBar?.setScore(gameRequest.info?.score ?: 0.0, gameRequest.info?.scoreDesc ?: "")

        // 直接退出
        binding?.tvExit?.setOnClickListener {
            callback.onExit()
            Companion.dismiss()

            val `object` = JSONObject()
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), gameRequest.gameId)
            `object`.put(StringDecoder.decode(""), gameRequest.gameName)
            EventTracker.track(StringDecoder.decode(""), `object`)
        }

        binding?.tvShortcut?.setOnClickListener {
            callback.onExit()
            Companion.dismiss()

            val `object` = JSONObject()
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), gameRequest.gameId)
            `object`.put(StringDecoder.decode(""), gameRequest.gameName)
            EventTracker.track(StringDecoder.decode(""), `object`)
        }

        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? GameItem ?: return@setOnItemClickListener
            callback.onGameSelected(item)
            Companion.dismiss()

            val `object` = JSONObject()
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), item.gameId)
            `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
            `object`.put(StringDecoder.decode(""), gameRequest.gameId)
            `object`.put(StringDecoder.decode(""), gameRequest.gameName)
            EventTracker.track(StringDecoder.decode(""), `object`)
        }
        requestSameStyleGame()
    }

    private fun requestSameStyleGame() {
        GameApi.getSameStyleGames(gameRequest.gameId, object : GameApi.GameListCallback<GameListResponse> {

            override fun onResult(
                success: Boolean,
                data: GameListResponse,
                errCode: String?,
                errMsg: String?,
            ) {
                if (isDismiss) {
                    return
                }
                adapter.setNewInstance(ArrayList<GameItem>().apply { addAll(data.games) })
                data.games.forEach { item ->
                    val `object` = JSONObject()
                    `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    `object`.put(StringDecoder.decode(""), item.gameId)
                    `object`.put(StringDecoder.decode(""), gameRequest.gameId)
                    `object`.put(StringDecoder.decode(""), gameRequest.gameName)
                    `object`.put(StringDecoder.decode(""), item.gameType)
                    `object`.put(StringDecoder.decode(""), item.gameSource)
                    EventTracker.track(StringDecoder.decode(""), `object`)
                }
            }
        })
    }

    override fun doAfterShow() {
        super.doAfterShow()
        val `object` = JSONObject()
        `object`.put(StringDecoder.decode(""), StringDecoder.decode(""))
        if (currentGameLevel >= 0) {
            `object`.put(StringDecoder.decode(""), currentGameLevel)
        }
        `object`.put(StringDecoder.decode(""), gameRequest.gameId)
        `object`.put(StringDecoder.decode(""), gameRequest.gameName)
        EventTracker.track(StringDecoder.decode(""), `object`)
    }

    interface GameExitCallback {
        fun onMessage(msg: String)
        fun onExit()
        fun onGameSelected(game: GameItem)
    }
}
