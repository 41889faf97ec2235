/*
 * Serves as the base class for game bridges. It holds a GameContainer session and a queue key,
 * handles device, clipboard, network, storage and navigation requests itself, and leaves ad,
 * withdrawal, task and account handlers to subclasses, either as abstract methods or as empty
 * hooks. Requests arrive as JSONObject. Replies come back as return values or through a
 * BridgeCallback. The storage helpers all open an MMKV store prefixed by session.key, so stored
 * items are kept per session. Lifecycle calls are forwarded to subclass hooks: release runs onInit
 * and then onDestroy, refresh runs onResume, and pause runs onStop.
 */
package com.lanmelor

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.utils.WebScreenCheckUploader
import org.json.JSONException
import org.json.JSONObject

/**
 * 游戏桥接的基类。
 *
 * 该类持有游戏会话以及事件队列键，具体的接口处理由子类实现。
 *
 * @property session 与该桥接关联的 [GameContainer]。
 * @property queueKey 此桥接在 [GameEventQueue] 中使用的键。
 */
abstract class BaseGameBridge(
	val session: GameContainer,
	val queueKey: String,
) {
	/**
	 * Created on the first uploadScreenCheck call and reused for every later call. It stays null
	 * until then.
	 */
	private var screenCheckUploader: WebScreenCheckUploader? = null
	private var stateFlag = false
	private val names: MutableSet<String> = LinkedHashSet()

	companion object {
		const val FLAG_BIT_1 = 2
		const val FLAG_BIT_2 = 4
	}

	/**
	 * Reads a name and a value from two fields, with missing ones becoming empty strings through
	 * optString. It writes them into the session's store, so a later getStorageItem with the same
	 * name returns this value, and an existing entry under that name is overwritten.
	 */
	fun saveStorageItem(jsonObject: JSONObject) {
		val name = jsonObject.optString(StringDecoder.lookupText(""))
		val value = jsonObject.optString(StringDecoder.lookupText(""))
		// Opened with session.key as the prefix and the same arguments used by getStorageItem,
		// removeStorageItem and clearStorage, so all four work on one per-session store.
		val mmkv = MmkvHelper.openMmkvWithPrefix(
			GameBusinessSdk.application,
			session.key,
			StringDecoder.lookupText("")
		)
		mmkv.putString(name, value)
	}

	/**
	 * A missing field reads as 0 and converts to 0 px.
	 */
	fun spToPx(jsonObject: JSONObject): Int =
		ConvertUtils.sp2px(jsonObject.optInt(StringDecoder.lookupText("")).toFloat())

	@Throws(JSONException::class)
	fun getNetworkTypeJson(): String {
		var result: JSONObject = JSONObject()

		// When there is no connection nothing is put, so the returned string is "{}".
		if (NetworkUtils.isConnected()) {
			// Each listed network type puts a single entry with its own value. Any other type
			// falls to the else branch, which puts an empty string.
			when (NetworkUtils.getNetworkType()) {
				NetworkUtils.NetworkType.NETWORK_ETHERNET -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				NetworkUtils.NetworkType.NETWORK_WIFI -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				NetworkUtils.NetworkType.NETWORK_5G -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				NetworkUtils.NetworkType.NETWORK_4G -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				NetworkUtils.NetworkType.NETWORK_3G -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				NetworkUtils.NetworkType.NETWORK_2G -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				NetworkUtils.NetworkType.NETWORK_UNKNOWN -> {
					result.put(
						StringDecoder.lookupText(""),
						StringDecoder.lookupText("")
					)
				}

				else -> {
					result.put(StringDecoder.lookupText(""), "")
				}

			}
		}

		return result.toString()
	}

	/**
	 * 返回状态栏的像素高度，[activity] 参数未被使用。
	 */
	fun getStatusBarHeightFor(activity: Activity): Int {
		return BarUtils.getStatusBarHeight()
	}

	/**
	 * 在会话配置的位置列表中查找 cp 位置等于 [position] 的条目并返回其 wz 位置。
	 * 如果配置缺失、未找到条目或条目没有 wz 位置，则返回原始值。
	 */
	fun translatePosition(position: String): String {
		// Without a config there is no translation, and the input comes back unchanged.
		val config = session.config ?: return position
		// The first entry whose cpPosition matches wins, and later duplicates are ignored. For
		// example, entries ("a"→"b") and ("a"→"c") map "a" to "b", while an unmatched "x" returns
		// "x".
		return config.positions
			.firstOrNull { it.cpPosition == position }
			?.wzPosition
			?: position
	}

	/** 从 [JSONObject] 中提取消息并通过 Toast 显示。 */
	fun showToast(jsonObject: JSONObject) {
		val message = jsonObject.optString(StringDecoder.lookupText(""), "")
		// A missing or empty message shows no toast.
		if (message.isNotEmpty()) {
			// An empty format-argument array is passed, so the message is shown as given.
			ToastUtils.showShort(message, *arrayOf<Any>())
		}
	}

	/** 返回当前屏幕尺寸，格式为 "widthPx*heightPx"。 */
	fun getScreenSize(view: View): String {
		// The view argument is not read. For example, a 1080 by 2340 screen yields "1080*2340".
		val width = ScreenUtils.getScreenWidth()
		val height = ScreenUtils.getScreenHeight()
		return "$width*$height"
	}

	/** 从持久化存储中读取值，未找到键时返回空字符串。 */
	fun getStorageItem(jsonObject: JSONObject): String {
		val key = jsonObject.optString(StringDecoder.lookupText(""))
		val mmkv = MmkvHelper.openMmkvWithPrefix(
			GameBusinessSdk.application,
			session.key,
			StringDecoder.lookupText("")
		)
		// The elvis operator turns a null from the platform call into "", so callers always get a
		// non-null string.
		return mmkv.getString(key, "") ?: ""
	}

	/** 使用 JSON 数据中指定的持续时间触发波形振动。 */
	fun vibrate(context: Context, jsonObject: JSONObject) {
		val vibrator = context.getSystemService(StringDecoder.lookupText("")) as Vibrator
		val duration = jsonObject.optLong(StringDecoder.lookupText(""))
		// The pattern waits 0 ms and then vibrates for the duration, so 300 gives a single 300 ms
		// pulse. A missing duration reads as 0.
		val pattern = longArrayOf(0, duration)
		// VibrationEffect exists only from API 26, so older devices use the deprecated long-array
		// overload with the same pattern. In both paths, a repeat index of -1 plays the pattern
		// once.
		if (Build.VERSION.SDK_INT >= 26) {
			vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
		} else {
			@Suppress("DEPRECATION")
			vibrator.vibrate(pattern, -1)
		}
	}

	/** 委托给 BarUtils 以返回状态栏像素高度。 */
	fun getStatusBarHeight(): Int {
		return BarUtils.getStatusBarHeight()
	}

	/**
	 * 将 JSON 中的两个字段交给屏幕检查上传器。上传器尚未创建时会先创建，出现的异常被忽略。
	 */
	fun uploadScreenCheck(jsonObject: JSONObject) {
		try {
			if (screenCheckUploader == null) {
				screenCheckUploader = WebScreenCheckUploader()
			}

			// Missing fields default to empty strings instead of failing.
			val description = jsonObject.optString(StringDecoder.lookupText(""), "")
			val challengeId = jsonObject.optString(StringDecoder.lookupText(""), "")

			screenCheckUploader?.upload(description, challengeId)
		} catch (e: Exception) {
		}
	}

	/** 回调一个值为 false 的 JSON 结果。 */
	@Throws(JSONException::class)
	fun replyFalse(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
		val result = JSONObject()
		// The request jsonObject is not read, and the reply always carries false under a single
		// key.
		result.put(StringDecoder.lookupText(""), false)
		bridgeCallback.callback(result)
	}

	/** 返回 [GameBusinessSdk] 的音乐开关状态。 */
	fun isMusicEnabled(): Boolean =
		GameBusinessSdk.isMusicEnabled()

	/** 返回 [ReadyState] 单例的就绪状态。 */
	fun checkReady(param: JSONObject): Boolean {
		// The param argument is not read.
		return ReadyState.getInstance().isReady()
	}

	/** 返回 [GameBusinessSdk] 的振动开关状态。 */
	fun isVibrationEnabled(): Boolean {
		return GameBusinessSdk.isVibrationEnabled()
	}

	/** 回调一个值为 -1 的 JSON 结果。 */
	@Throws(JSONException::class)
	fun replyError(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
		val result = JSONObject()
		// The request jsonObject is not read, and the reply always carries -1 under a single key.
		result.put(StringDecoder.lookupText(""), -1)
		bridgeCallback.callback(result)
	}

	/** 通过 [PackageUtils] 检查应用是否具有所需权限。 */
	fun hasPermission(): Boolean {
		return PackageUtils.isGranted(
			GameBusinessSdk.application,
			StringDecoder.lookupText("")
		)
	}

	/** 将调用委托给 [onInit]。 */
	fun release() {
		// Here onInit always runs before onDestroy.
		onInit()
		onDestroy()
	}

	/** 通过 [SettingsNavigator] 打开设置页面。 */
	fun openSettings(context: Context) {
		SettingsNavigator.openSettings(context)
	}

	/** 通过 [SettingsNavigator] 打开应用商店页面。 */
	fun openAppStore(context: Context) {
		SettingsNavigator.openAppStore(context)
	}

	/** 通过 [SettingsNavigator] 打开相机相关页面。 */
	fun openCamera(context: Context) {
		SettingsNavigator.openCamera(context)
	}

	/** 清除当前会话键对应的 MMKV 存储实例。 */
	fun clearStorage(jsonObject: JSONObject) {
		val mmkv = MmkvHelper.openMmkvWithPrefix(
			GameBusinessSdk.application,
			session.key,
			StringDecoder.lookupText("")
		)
		// Drops every entry in the session's store, where removeStorageItem removes only one name.
		mmkv.clear()
	}

	/** 通过 [SettingsNavigator] 打开功能页面。 */
	fun openFeature(context: Context) {
		SettingsNavigator.openFeature(context)
	}

	/** 从 [JSONObject] 提取文本并将其复制到系统剪贴板。 */
	fun copyToClipboard(jsonObject: JSONObject) {
		val text = jsonObject.optString(StringDecoder.lookupText(""))
		ClipboardUtils.copyText(text)
	}

	/** 在主线程上将调用委托给 [onMainThread]。 */
	@MainThread
	fun refresh() {
		// Only calls onResume. The @MainThread annotation is a lint check and does not switch
		// threads, so callers must already be on the main thread.
		onResume()
	}

	/** 从 [JSONObject] 提取事件 ID，并通过 [DebugLogger2] 上报。 */
	open fun reportEvent(jsonObject: JSONObject) {
		val eventId = jsonObject.optString(StringDecoder.lookupText(""))
		// Logs the event id under a tag from StringDecoder. A missing id is logged as an empty
		// string.
		DebugLogger2.infoWithTag(StringDecoder.lookupText(""), eventId)
	}

	/** 使用 [ConvertUtils] 将整数值从 DP 转换为像素。 */
	fun dpToPx(jsonObject: JSONObject): Int {
		// A missing field converts as 0. For example, 10 dp on a screen with density 2.0 gives 20
		// px.
		return ConvertUtils.dp2px(jsonObject.optInt(StringDecoder.lookupText("")).toFloat())
	}

	/** 将调用委托给 [onStop]。 */
	fun pause() {
		// Forwards to the subclass's onStop and does nothing else.
		onStop()
	}

	/** 构建一个包含会话 key 和 label 的 JSON 字符串。 */
	@Throws(JSONException::class)
	fun getDeviceInfo(jsonObject: JSONObject): String {
		// The jsonObject argument is not read, and only the session's key and label are
		// serialized.
		val result: JSONObject = JSONObject()
		result.put(StringDecoder.lookupText(""), this.session.key)
		result.put(StringDecoder.lookupText(""), this.session.label)

		return result.toString()
	}

	/** 读取当前系统剪贴板文本并将其返回给调用者。 */
	fun getClipboardText(jsonObject: JSONObject): String {
		// getText returns a CharSequence, and toString turns it into the returned String.
		return ClipboardUtils.getText().toString()
	}

	/** 通过 [DeviceInfoHelper] 返回标识字符串。 */
	fun getUniqueId(): String {
		return DeviceInfoHelper.getRawIdentifier(GameBusinessSdk.application)
	}

	/** 返回与队列键对应的 [GameEventQueue]，不存在时返回 null。 */
	fun getEventQueue(): GameEventQueue? {
		// Looks the queue up on every call rather than caching it, so a queue registered after
		// construction is still found.
		return getGameEventQueue(this.queueKey)
	}

	/** 从持久化存储中删除与指定 key 关联的一个条目。 */
	fun removeStorageItem(jsonObject: JSONObject) {
		var name: String = jsonObject.optString(StringDecoder.lookupText(""))
		var mmkv =
			MmkvHelper.openMmkvWithPrefix(
				GameBusinessSdk.application,
				this.session.key,
				StringDecoder.lookupText("")
			)
		// Uses the same per-session store as saveStorageItem and removes only the named entry.
		mmkv.remove(name)
	}

	/** 读取位置字段；非空时写入转换后的位置和原始位置。 */
	@Throws(JSONException::class)
	fun resolvePosition(jsonObject: JSONObject): JSONObject {
		// A missing or empty position returns the input untouched, with no fields added.
		val cpPosition = jsonObject.optString(StringDecoder.lookupText(""), "")
		if (cpPosition.isEmpty()) {
			return jsonObject
		}

		val wzPosition = translatePosition(cpPosition)
		// The same jsonObject is changed and returned, so the caller's object gains both fields.
		// For example, with a config mapping "a" to "b", input "a" stores "b" first and then "a".
		jsonObject.put(StringDecoder.lookupText(""), wzPosition)
		jsonObject.put(StringDecoder.lookupText(""), cpPosition)

		return jsonObject
	}

	/**
	 * Each concrete bridge must implement the abstract handlers from here on. The open handlers do
	 * nothing unless they are overridden.
	 */
	abstract fun uploadGameAction(jsonObject: JSONObject)

	abstract fun registerPublicProperties(jsonObject: JSONObject)

	abstract fun buildResult(jsonObject: JSONObject): String

	abstract fun getProductConfig(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	@Throws(JSONException::class)
	abstract fun showVideoAd(jsonObject: JSONObject)

	abstract fun handleWithdrawHomeInfo(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	@Throws(JSONException::class)
	abstract fun showBannerAd(jsonObject: JSONObject)

	abstract fun getLotteryWithdrawInfo(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	/** 默认为空实现。 */
	open fun canFreeBannerAd(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	/** 空实现。 */
	fun onEventE0(jsonObject: JSONObject) {
	}

	/**
	 * Does nothing unless overridden, and bridgeCallback is not invoked, so by default the caller
	 * gets no reply.
	 */
	open fun syncTask(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	/** 默认为空实现。 */
	open fun canFreeInsertAd(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	/** 默认为空实现。 */
	open fun canFreeVideoAd(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	/**
	 * Does nothing unless overridden, and bridgeCallback is not invoked.
	 */
	open fun getReward(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	/**
	 * An overload of buildResult(jsonObject) that also takes a name. Subclasses must implement
	 * both.
	 */
	@Throws(JSONException::class)
	abstract fun buildResult(name: String, jsonObject: JSONObject): String

	/**
	 * Does nothing unless overridden, and bridgeCallback is not invoked.
	 */
	open fun syncStageEnter(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}


	/**
	 * Does nothing unless overridden, and bridgeCallback is not invoked.
	 */
	open fun syncTaskBegin(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	@Throws(JSONException::class)
	abstract fun requestVideoAd(activity: Activity, jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	/** 默认为空实现。 */
	open fun displayVideoAd(activity: Activity, jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	@Throws(JSONException::class)
	abstract fun requestBannerAd(activity: Activity, viewGroup: ViewGroup, jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun hideBannerAd(jsonObject: JSONObject)

	abstract fun withdraw(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun setH5Version(jsonObject: JSONObject)

	abstract fun ingotWithdraw(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun withdrawAll(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getWithdrawRecord(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun isWechatBind(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun bindAliPay(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun postHttp(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun modifyUserCoin(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getUserCoin(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getUserInfo(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	/**
	 * Does nothing unless overridden.
	 */
	open fun backupUserData(jsonObject: JSONObject) {
	}

	abstract fun queryBackupData(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getAchievementTask(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getCommonFilter(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun onLoadVideo(activity: Activity, jsonObject: JSONObject)

	abstract fun getSystemConfig(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getDailyTask(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun onLoadVideoAsync(activity: Activity, jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getCourtyardBuildInfo(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun track(jsonObject: JSONObject)

	/**
	 * Does nothing unless overridden, and bridgeCallback is not invoked.
	 */
	open fun syncStageLeave(jsonObject: JSONObject, bridgeCallback: BridgeCallback) {
	}

	abstract fun getGameHomeInfo(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getCpBallIndex(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun bindWechat(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	abstract fun getHttp(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	/** 默认为空实现。 */
	open fun onStartup() {
	}

	/** 由 [release] 调用。 */
	open fun onInit() {
	}

	/** 由 [release] 调用。 */
	open fun onDestroy() {
	}

	/** Seconds played since the sync hooks last stamped the session (setLongInGroup). */
	open fun getAccumulatedTime(): Float =
		(System.currentTimeMillis() - GameSettingsStore.getLongInGroup(session.key)) / 1000f


	/** 由 [refresh] 在主线程上调用。 */
	@MainThread
	abstract fun onResume()

	/** 默认返回 null。 */
	open val item: Item?
		get() = null

	/** 由 [pause] 调用。 */
	abstract fun onStop()

	/** 默认为空实现。 */
	open fun onBackground() {
	}

	/**
	 * Abstract handler that receives the request together with a BridgeCallback.
	 */
	abstract fun getCpBallAction(jsonObject: JSONObject, bridgeCallback: BridgeCallback)

	/** 默认为空实现。 */
	open fun onForeground() {
	}

	/**
	 * Abstract reset hook that no method of this class calls.
	 */
	abstract fun onReset()

	/** 始终返回 false。 */
	fun isLoginRequired(): Boolean {
		return false
	}

	/** 始终返回 false。 */
	fun isSwipeEnabled(): Boolean {
		return false
	}

	/**
	 * A type with no members, used here only as the type of the item property.
	 */
	interface Item
}
