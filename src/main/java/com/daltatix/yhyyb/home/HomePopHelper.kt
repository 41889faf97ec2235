package com.daltatix.yhyyb.home

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.lanmelor.AccountManager
import com.lanmelor.AdStateManager
import com.lanmelor.AppContext
import com.lanmelor.ButtonProductList
import com.lanmelor.DebugLogger
import com.lanmelor.GameActivityBean
import com.lanmelor.GameListInfo
import com.lanmelor.GameSdkHelper
import com.lanmelor.Logger
import com.lanmelor.ResultCallback
import com.lanmelor.SettingsKeys
import com.lanmelor.ShowLimit
import com.lanmelor.StringDecoder
import com.lanmelor.TaskApi
import com.lanmelor.PicConfig
import com.lanmelor.WelfareInfo
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HomePopHelper {

    companion object {

        private fun notifyPopUpdate(popBackListener: ResultCallback<PopResult?>, isSuccess: Boolean, result: WelfareInfo?, code: String?, message: String?) {
            if (isSuccess) {
                result?.let {
                    if (it.isShown()) {
                        Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                        popBackListener.onResult(true, PopResult.GlobalWelfarePop(it), "", "")
                    }
                }
            }
        }
    }

    private var lastTiktokLink = ""

    private var lastSwitchTab = ""

    private val scope = CoroutineScope(Dispatchers.Main)

    sealed class PopResult {
        object GuideShownPop : PopResult()
        object FastBallPop : PopResult() //极速球
        object ActiveUserPop : PopResult()
        data class WelfarePop(val payload: PicConfig) : PopResult() //福利中心
        data class GlobalWelfarePop(val payload: WelfareInfo) : PopResult()
        data class CplBallPop(val payload: ButtonProductList) : PopResult()
        data class DrawPop(val payload: ShowLimit) : PopResult()
        data class GameGuidePop(val payload: GameActivityBean) : PopResult()
        data class GameGuideAltPop(val payload: GameActivityBean) : PopResult()
        data class LastGamePop(val payload: LastGameDetail) : PopResult() //最后一站
        data class ShareInfoPop(val payload: GameListInfo) : PopResult() //游戏列表

    }

    private suspend fun speedPassPop(): PopResult? =
        suspendCoroutine { cont ->
            val isShow =
                AdStateManager.getInstance()
                    .isFeatureR
            val lastTime = AdStateManager.getInstance().lastSaveTime
            val curDate: String = TimeUtils.millis2String(
                System.currentTimeMillis(), StringDecoder.lookupText("")
            )
            TaskApi.updateSwitch(!(isShow || curDate == lastTime), GuideCallback(isShow, cont, curDate, lastTime))
        }

    private class GuideCallback(private val isShow: Boolean,
                                private val cont: Continuation<PopResult?>,
                                private val curDate: String, private val lastTime: String?) :
        ResultCallback<GameActivityBean?> {

        override fun onResult(isSuccess: Boolean, result: GameActivityBean?, code: String?, message: String?) {
            if (isSuccess && result!!.isShown()) {
                if (isShow) {
                    cont.resume(PopResult.GameGuidePop(result))
                } else {
                    if (curDate != lastTime) {
                        cont.resume(PopResult.GameGuidePop(result))
                    } else {
                        cont.resume(PopResult.GameGuideAltPop(result))
                    }
                }
            } else {
                cont.resume(null)
            }

        }
    }

    private fun listenForPopUpdates(popBackListener: ResultCallback<PopResult?>) {
        if (SettingsKeys.matchesSetting(
                StringDecoder.lookupText(""), StringDecoder.lookupText("")
            )
        ) {
            TaskApi.fetchWelfareInfo { isSuccess: Boolean, result: WelfareInfo?, code: String?, message: String? ->
                notifyPopUpdate(popBackListener, isSuccess, result, code, message)
            }

        }

    }

    private suspend fun welfareCenterPop(): PopResult? {
        if (!AdStateManager.getInstance().isDailyShowAllowed) return null

        return suspendCoroutine { cont ->
            TaskApi.fetchPicConfig(WelfareCenterCallback(cont))
        }
    }

    private class WelfareCenterCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<PicConfig?> {
        override fun onResult(isSuccess: Boolean, result: PicConfig?, code: String?, message: String?) {
            val bean = if (isSuccess) result else null
            bean?.let {
                cont.resume(PopResult.WelfarePop(it))
            } ?: cont.resume(null)
        }
    }

    private suspend fun cplFastMakeBall(): PopResult? {
        val curDate: String = TimeUtils.millis2String(
            System.currentTimeMillis(), StringDecoder.lookupText("")
        )
        val lastTime: String? = AdStateManager.getInstance().lastPopupDate
        if(curDate == lastTime) return null


        return suspendCoroutine { cont ->
            TaskApi.fetchBooleanField(
                FastMakeBallCallback(cont))
        }
    }

    private class FastMakeBallCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<Boolean?> {
        override fun onResult(isSuccess: Boolean, result: Boolean?, code: String?, message: String?) {
            if (isSuccess && result == true) {
                cont.resume(PopResult.FastBallPop)
            } else {
                cont.resume(null)
            }

        }
    }

    private fun getActiveUserPop(): PopResult? {
        if (SettingsKeys.matchesSetting(
                StringDecoder.lookupText(""), StringDecoder.lookupText("")
            )
        ) {
            if (AdStateManager.getInstance().isFeatureV) {
                return PopResult.ActiveUserPop
            }
        }
        return null
    }

    private suspend fun cplGameGuideUI(): PopResult? {
        if (!AdStateManager.getInstance().hasVisited()) {
            val cpl: PopResult.CplBallPop? = suspendCoroutine { cont ->
                TaskApi.fetchButtonProductList(CplGuideCallback(cont))
            }
            if (cpl != null) return cpl
        }
        return if (AdStateManager.getInstance().isDailyCheckOk) {
            PopResult.GuideShownPop
        } else {
            null
        }
    }

    private class CplGuideCallback(private val cont: Continuation<PopResult.CplBallPop?>) :
        ResultCallback<ButtonProductList?> {
        override fun onResult(isSuccess: Boolean, result: ButtonProductList?, code: String?, message: String?) {
            if (isSuccess && result != null) {
                result.also {
                    if (it.productList.isNotEmpty()) {
                        cont.resume(PopResult.CplBallPop(it))
                    } else {
                        cont.resume(null)
                    }
                }
            } else {
                // 记录错误信息
                DebugLogger.trackEvent(StringDecoder.lookupText("") + message)
                cont.resume(null)
            }
        }
    }

    fun cancelJobs() {
        scope.cancel()
    }

    private suspend fun checkClipboardInvite(): Boolean {
        val pastedText: String? = WanUtil.getClipboardText(AppContext.getInstance())
        val pasteName: String? = AdStateManager.getInstance().getTextY()
        // 检查是否已经粘贴过
        if (pastedText.isNullOrBlank()
            || pasteName == pastedText
        ) {
            return false
        } else {
            Logger.log(
                StringDecoder.lookupText(""),
                StringDecoder.lookupText("")
                        + pastedText
            )
        }
        return suspendCoroutine { cont ->
            TaskApi.updateSetting(pastedText,2,ClipboardCallback(pastedText, cont))
        }
    }

    private class ClipboardCallback(private val clipboardText: String,
                                    private val cont: Continuation<Boolean>) :
        ResultCallback<Boolean?> {
        override fun onResult(isSuccess: Boolean, result: Boolean?, code: String?, message: String?) {
            if (!isSuccess) {
                DebugLogger.trackEvent(StringDecoder.lookupText("") + clipboardText.toString() + StringDecoder.lookupText("") + message)
            }
            AdStateManager.getInstance().setTextY(clipboardText)
            cont.resume(isSuccess)
        }
    }

    private suspend fun parseShareLink(tiktokLink: String): Boolean {
        if (tiktokLink.isNotEmpty() &&
            tiktokLink.startsWith(StringDecoder.lookupText("")) &&
            tiktokLink != lastSwitchTab
        ) {
            Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + tiktokLink)
            lastSwitchTab = tiktokLink
            val urlPrefix = StringDecoder.lookupText("")
            val request = tiktokLink.replaceFirst(Regex(urlPrefix), "")
            val decode = WanUtil.decryptAes(
                request, StringDecoder.lookupText(""),
                StringDecoder.lookupText("")
            )
            val jsonObject = runCatching { JSONObject(decode) }.getOrElse { return false }
            if (jsonObject.optString(StringDecoder.lookupText(""), "")
                == StringDecoder.lookupText("")
            ) {
                val params = jsonObject.optJSONObject(StringDecoder.lookupText(""))
                params?.apply {
                    if (optString(StringDecoder.lookupText(""), "") == StringDecoder.lookupText("")) {
                        val groupId = optString(StringDecoder.lookupText(""), "")
                        if (!StringUtils.isEmpty(groupId)) {
                            Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + groupId)
                            return suspendCoroutine { cont ->
                                TaskApi.updateSetting(groupId,1,InviteCodeCallback(groupId, cont))
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    private class InviteCodeCallback(private val groupId: String,
                                     private val cont: Continuation<Boolean>) :
        ResultCallback<Boolean?> {
        override fun onResult(isSuccess: Boolean, result: Boolean?, code: String?, message: String?) {
            if (!isSuccess) {
                DebugLogger.trackEvent(StringDecoder.lookupText("") + groupId.toString() + StringDecoder.lookupText("") + message)
            }
            cont.resume(isSuccess)
        }
    }


    private suspend fun scanInviteCodeAndBind(baseTiktok: String) {//扫描剪切板邀请码
        if (checkClipboardInvite()) return

        parseShareLink(baseTiktok)
    }

    private suspend fun scanTiktokVideoGameInfo(tiktokLink: String): PopResult? {
        if (tiktokLink.isEmpty() ||
            !tiktokLink.startsWith(StringDecoder.lookupText("")) ||
            tiktokLink == lastTiktokLink
        ) return null
        Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + tiktokLink)
        lastTiktokLink = tiktokLink
        val urlPrefix = StringDecoder.lookupText("")
        val request = tiktokLink.replaceFirst(Regex(urlPrefix), "")
        val decode = WanUtil.decryptAes(
            request, StringDecoder.lookupText(""),
            StringDecoder.lookupText("")
        )
        runCatching { JSONObject(decode) }.getOrNull()?.apply {
            val action = optString(StringDecoder.lookupText(""), "")
            if (action != StringDecoder.lookupText("")) return null
            val params = optJSONObject(StringDecoder.lookupText(""))
            val lastDetail = DebugLogger.createEvent(StringDecoder.lookupText(""))
            params?.takeIf {
                it.optString(StringDecoder.lookupText(""), "") == StringDecoder.lookupText("")
            }?.run {
                val pkgName = if (isNull(StringDecoder.lookupText("")))
                    ""
                else
                    optString(StringDecoder.lookupText(""), "").apply {
                        lastDetail.putString(StringDecoder.lookupText(""), this)
                    }
                val gameId = optInt(StringDecoder.lookupText(""), -1)
                val gameName = optString(StringDecoder.lookupText(""), "")
                lastDetail.putInt(StringDecoder.lookupText(""), gameId)
                lastDetail.putString(StringDecoder.lookupText(""), gameName)
                lastDetail.send()
                if (StringUtils.isEmpty(pkgName)) {
                    return null
                }
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + pkgName)
                return suspendCoroutine { cont ->
                    TaskApi.fetchLastGameDetail(pkgName, LastGameCallback(cont))
                }
            }
        }
        return null
    }

    private class LastGameCallback(private val cont: Continuation<PopResult?>) : ResultCallback<LastGameDetail?> {
        override fun onResult(isSuccess: Boolean, result: LastGameDetail?, code: String?, message: String?) {
            if (isSuccess && result != null) {
                cont.resume(PopResult.LastGamePop(result))
            } else {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + message)
                cont.resume(null)
            }
        }
    }


    private suspend fun signInPop(): PopResult? {
        if (!AdStateManager.getInstance().isFeatureQ) return null
        return suspendCoroutine { cont ->
            TaskApi.fetchShowLimit(SignInCallback(cont))
        }
    }

    private class SignInCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<ShowLimit?> {
        override fun onResult(isSuccess: Boolean, result: ShowLimit?, code: String?, message: String?) {
             if (isSuccess && result!!.isShow) {
                 cont.resume(PopResult.DrawPop(result))
             } else {
                 cont.resume(null)
             }
        }

    }

    fun onColdStart(homeInitSwitchTab: String, callback: ResultCallback<PopResult?>) {
        this.scope.launch {
            listenForPopUpdates(callback)

            delay(20) // 单位是毫秒

            var contentFromClip = ""

            try {
                contentFromClip = WanUtil.getClipboardText(AppContext.getInstance())
            } catch (e: Exception) {
            }

            // 1.处理剪切板的邀请码
            launch {
                scanInviteCodeAndBind(contentFromClip)
            }

            if (homeInitSwitchTab == StringDecoder.lookupText("") ||
                homeInitSwitchTab == StringDecoder.lookupText("") ||
                homeInitSwitchTab == StringDecoder.lookupText("")
            ) {
                return@launch
            }

            val shareInfo = suspendCoroutine<PopResult.ShareInfoPop?> { cont ->
                val flag =
                    AdStateManager.getInstance().isBanned
                val info: GameListInfo? = if (flag) null else AccountManager.getInstance().privacyConfig

                if (info == null || !info.hasGames()) {
                    cont.resume(null)
                } else {
                    cont.resume(PopResult.ShareInfoPop(info))
                }
            }
            shareInfo?.let {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + it.payload.gameList.joinToString(
                    StringDecoder.lookupText("")
                ) { it.productName })
                return@launch callback.onResult(true, it, "", "")
            }

            val pop: PopResult? = scanTiktokVideoGameInfo(contentFromClip)
            if (pop != null && pop is PopResult.LastGamePop) {
                Logger.log(
                    StringDecoder.lookupText(""), StringDecoder.lookupText("") + pop.payload.productName
                )
                return@launch callback.onResult(true, pop, "", "")
            }

            val welfare: PopResult? = welfareCenterPop()
            if (welfare != null && welfare is PopResult.WelfarePop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, welfare, "", "")
            }

            val activeUser: PopResult? = getActiveUserPop()
            if (activeUser != null && activeUser is PopResult.ActiveUserPop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, activeUser, "", "")
            }

            val guide: PopResult? = speedPassPop()
            if (guide != null && guide is PopResult.GameGuidePop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, guide, "", "")
            }
            if (guide != null && guide is PopResult.GameGuideAltPop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                callback.onResult(true, guide, "", "")
            }

            val pop2: PopResult? = signInPop()
            if (pop2 != null) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, pop2, "", "")
            }
            cplGameGuideUI4Callback(callback)

        }
    }

    // 先尝试极速球，再尝试CPL引导，结果（可能为空）都交给回调
    private suspend fun cplGameGuideUI4Callback(callback: ResultCallback<PopResult?>) {
        val bc: PopResult? = cplFastMakeBall()
        if (bc != null) {
            Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
            return callback.onResult(true, bc, "", "")
        }
        val cpl: PopResult? = cplGameGuideUI()
        if (cpl is PopResult.CplBallPop) {
            Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        } else if (cpl is PopResult.GuideShownPop) {
            Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        }
        callback.onResult(true, cpl, "", "")
    }


    fun onHomeActResume(switchTab: String, callback: ResultCallback<PopResult?>) {
        this.scope.launch {
            listenForPopUpdates(callback)

            if (!GameSdkHelper.getInstance().isEnabled) return@launch

            GameSdkHelper.getInstance().isEnabled = false

            val welfare: PopResult? = welfareCenterPop()
            if (welfare != null && welfare is PopResult.WelfarePop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, welfare, "", "")
            }

            val guide: PopResult? = speedPassPop()
            if (guide != null && guide is PopResult.GameGuidePop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, guide, "", "")
            }
            if (guide != null && guide is PopResult.GameGuideAltPop) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                callback.onResult(true, guide, "", "")
            }

            val pop: PopResult? = signInPop()
            if (pop != null) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                callback.onResult(true, pop, "", "")
            } else {
                cplGameGuideUI4Callback(callback)
            }


        }
    }

    fun onHotStart(currentSwitchTab: String, callback: ResultCallback<PopResult?>) {
        scope.launch {
            delay(20) // 单位是毫秒

            var contentFromClip = ""

            try {
                contentFromClip = WanUtil.getClipboardText(AppContext.getInstance())
            } catch (e: Exception) {
            }

            launch {
                scanInviteCodeAndBind(contentFromClip)
            }

            if (currentSwitchTab == StringDecoder.lookupText("") ||
                currentSwitchTab == StringDecoder.lookupText("") ||
                currentSwitchTab == StringDecoder.lookupText("")
            ) {
                return@launch
            }

            val pop: PopResult? = scanTiktokVideoGameInfo(contentFromClip)
            if (pop != null && pop is PopResult.LastGamePop) {
                Logger.log(
                    StringDecoder.lookupText(""), StringDecoder.lookupText("") + pop.payload.productName
                )
                return@launch callback.onResult(true, pop, "", "")
            }

            val pop2: PopResult? = signInPop()
            if (pop2 != null) {
                Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                return@launch callback.onResult(true, pop2, "", "")
            }

            cplGameGuideUI4Callback(callback)
        }
    }

}
