/*
 * Hosts a game fragment whose game is chosen by intent extras, and is steered by broadcasts
 * addressed to this instance's toString() key. initData registers a non-exported receiver for that
 * key, then starts GameBusinessActivity with the same key so broadcasts can be aimed back here.
 * Each received event updates the intent extras or gameBusinessTag, rebuilds the fragment, replays
 * touches, or forwards lifecycle, URL and register calls to GameProcessViewModel. onCreate starts
 * a foreground service on the first idle pass and opens a Koin scope under the same key; onDestroy
 * unregisters the receiver, closes the scope and stops the service.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat

import com.biz.base.page.AbstractActivity
import com.lanmelor.ServiceLocator
import com.lanmelor.GameContainer
import com.lanmelor.StatisticsLogger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameProcessWebBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity

import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class GameProcessActivity : AbstractActivity<WanGameBusinessActivityGameProcessWebBinding>() {

    /**
     * Points at the fragment from the latest createGameEnvironment call; each refresh replaces it.
     */
    private var gameProcessFragment: GameProcessFragment? = null
    /**
     * Registered in initData and unregistered in onDestroy; every branch reads its own extras from
     * the same Intent and picks its work by the event string.
     */
    private val mainProcessEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Only broadcasts addressed to this activity instance are handled
                if (intent.action == StringLookup.decode("")
                    && intent.getStringExtra(StringLookup.decode("")) == this@GameProcessActivity.toString()
                ) {
                    val event = intent.getStringExtra(StringLookup.decode(""))
                    when (event) {
                        StringLookup.decode("") -> {
                            if (GameBusinessGameProcessSdk.isHostEnabled()) {
                                // Nothing here catches this exception, so when the SDK reports the
                                // host enabled it propagates out of onReceive.
                                throw IllegalStateException(StringLookup.decode(""))
                            }
                        }
                        StringLookup.decode("") -> {
                            // Read as a plain Parcelable and type-checked, so an extra that is not
                            // a MotionEvent is ignored rather than failing a cast; a match is
                            // replayed through this activity's dispatchTouchEvent.
                            val touchEvent = intent.getParcelableExtra<Parcelable>(StringLookup.decode(""))
                            if (touchEvent is MotionEvent) {
                                dispatchTouchEvent(touchEvent)
                            }
                        }
                        StringLookup.decode("") -> {
                            // A missing tag becomes "", and it is stored before refreshGame so the
                            // later register event sends this value.
                            val tag = intent.getStringExtra(StringLookup.decode("")).orEmpty()
                            this@GameProcessActivity.toString().let { _ ->
                                gameBusinessTag = tag
                                StatisticsLogger.trackEvent(StringLookup.decode(""), StringLookup.decode("") + tag)
                                refreshGame()
                            }
                        }
                        StringLookup.decode("") -> {
                            val gameId = intent.getStringExtra(StringLookup.decode("")).orEmpty()
                            val gameName = intent.getStringExtra(StringLookup.decode("")).orEmpty()
                            // Both values are required; if either is missing the event is only
                            // logged and the current game stays loaded.
                            if (gameId.isNotEmpty() && gameName.isNotEmpty()) {
                                StatisticsLogger.trackEvent(
                                    StringLookup.decode(""),
                                    "${StringLookup.decode("")}$gameId $gameName"
                                )
                                // switchGame must run first because createGameEnvironment and
                                // refreshGame read the id and name from the intent; swapping the
                                // two calls would rebuild the old game.
                                switchGame(gameId, gameName)
                                refreshGame()
                            } else {
                                StatisticsLogger.logInfo(StringLookup.decode(""))
                            }
                        }
                        StringLookup.decode("") -> {
                            val lifeStatus = intent.getStringExtra(StringLookup.decode("")).orEmpty()
                            StatisticsLogger.logInfo(StringLookup.decode("") + lifeStatus)
                            // A missing status is forwarded as an empty string.
                            GameProcessViewModel[this@GameProcessActivity].notifyLifecycle(lifeStatus)
                        }
                        StringLookup.decode("") -> {
                            // A missing flag counts as false.
                            val isStart = intent.getBooleanExtra(StringLookup.decode(""), false)
                            StatisticsLogger.logInfo(StringLookup.decode("") + isStart)
                            GameProcessViewModel[this@GameProcessActivity].notifyGameLifecycle(isStart)
                        }
                        StringLookup.decode("") -> {
                            val gameUrl = intent.getStringExtra(StringLookup.decode("")).orEmpty()
                            StatisticsLogger.logInfo(StringLookup.decode("") + gameUrl)
                            // Blank URLs such as "   " are logged but never loaded.
                            if (!gameUrl.isBlank()) {
                                StatisticsLogger.trackEvent(StringLookup.decode(""), StringLookup.decode(""))
                                GameProcessViewModel[this@GameProcessActivity].loadUrl(gameUrl)
                            }
                        }
                        StringLookup.decode("") -> {
                            StatisticsLogger.logInfo(StringLookup.decode(""))
                            // Finishing leads to onDestroy, which unregisters this receiver,
                            // closes the Koin scope and stops the foreground service.
                            finish()
                        }

                        StringLookup.decode("") -> {
                            StatisticsLogger.trackEvent(StringLookup.decode(""), StringLookup.decode(""))
                            // Sends the tag stored by the last tag event, or "" if none has
                            // arrived.
                            GameProcessViewModel[this@GameProcessActivity].gameBusinessRegister(gameBusinessTag)
                        }
                    }
                }
            }
        }
    }
    /**
     * Written only by the receiver's tag branch and read by its register branch.
     */
    private var gameBusinessTag: String = ""
    /**
     * Created in onCreate and closed and cleared in onDestroy, so it is non-null only between
     * them.
     */
    private var koinScope: Scope? = null

    /**
     * Builds the fragment arguments from the current intent, so id and name reflect any switchGame
     * call; missing check flags default to false. replace keeps one fragment in the container, and
     * commitAllowingStateLoss lets this run from the receiver even after state has been saved.
     */
    private fun createGameEnvironment() {
        GameProcessFragment().let { fragment ->
            Bundle().also { bundle ->
                bundle.putString(KEY_GAME_ID, getGameAppId())
                bundle.putString(KEY_GAME_NAME, getGameAppName())
                bundle.putBoolean(KEY_CHECK_WEB_SCREEN, intent.getBooleanExtra(
                    KEY_CHECK_WEB_SCREEN, false))
                bundle.putBoolean(KEY_CHECK_WEB_SCREEN_UPLOAD, intent.getBooleanExtra(
                    KEY_CHECK_WEB_SCREEN_UPLOAD, false))
                bundle.putString(StringLookup.decode(""), getRunType())
            }.let { bundle_ ->
                fragment.arguments = bundle_
            }
            this.gameProcessFragment = fragment
            supportFragmentManager.beginTransaction().let { transaction ->
                transaction.replace(com.daltatix.yhyyb.game.bussiness.R.id.container, fragment)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Returns "" when the extra is absent.
     */
    private fun getGameAppId(): String = intent.getStringExtra(KEY_GAME_ID).orEmpty()

    private fun getGameAppName(): String = intent.getStringExtra(KEY_GAME_NAME).orEmpty()

    /**
     * Falls back to a fixed default run type when the extra is absent.
     */
    private fun getRunType(): String {
        return intent.getStringExtra(StringLookup.decode("")) ?: StringLookup.decode("")
    }

    /**
     * Resets the register flow before the new fragment exists, then attaches a container for the
     * current id and name to the service registered under this activity's key; if no service is
     * found, the attach is skipped.
     */
    private fun refreshGame() {
        GameProcessViewModel[this].resetGameBusinessRegisterFlow()
        this.createGameEnvironment()
        ServiceLocator.resolve(toString())?.let { service ->
            service.attach(GameContainer.createSimple(getGameAppId(), getGameAppName()))
        }
    }

    /**
     * Changes this activity's own intent, so every later getGameAppId/getGameAppName call and
     * fragment rebuild uses the new game.
     */
    private fun switchGame(gameId: String, gameName: String) {
        intent.putExtra(KEY_GAME_ID, gameId)
        intent.putExtra(KEY_GAME_NAME, gameName)
    }

    override fun finish() {
        super.finish()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessActivityGameProcessWebBinding {
        return WanGameBusinessActivityGameProcessWebBinding.inflate(inflater, container, false)
    }

    /**
     * The receiver is registered before GameBusinessActivity starts, so broadcasts sent in reply
     * to that start can already be received.
     */
    override fun initData() {
        toString().let { activityKey ->
            StatisticsLogger.trackEvent(StringLookup.decode(""), StringLookup.decode("") + activityKey)
            val intentFilter = IntentFilter().apply {
                addAction(StringLookup.decode(""))
                // With a scheme and authority in the filter, a broadcast matches only if its data
                // URI has this scheme and the app's package name as host.
                addDataScheme(StringLookup.decode(""))
                addDataAuthority(packageName, null)
                addCategory(activityKey)
            }
            // As ContextCompat.registerReceiver(..., RECEIVER_NOT_EXPORTED) does (androidx.core 1.6.0 has none)
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(mainProcessEventReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
            else registerReceiver(mainProcessEventReceiver, intentFilter)
            // Passes the activity key so the started activity can target this instance's receiver.
            GameBusinessActivity.start(this, getGameAppId(), getGameAppName(), getRunType(), activityKey)
        }
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window flag is in place before content is laid out.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 23) {
            mainLooper.let { looper ->
                looper.queue.addIdleHandler {
                    StatisticsLogger.logInfo(StringLookup.decode(""))
                    GameProcessForegroundService.start(this)
                    return@addIdleHandler false
                }
            }
        }
        // The scope id is the same toString() key used for broadcasts and ServiceLocator.
        koinScope = getKoin().createScope(toString(), named(StringLookup.decode("")))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mainProcessEventReceiver)
        koinScope?.close()
        koinScope = null
        GameProcessForegroundService.stop(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        StatisticsLogger.trackMessage(StringLookup.decode(""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is only logged; setIntent is not called, so game id and name still come
        // from the existing intent.
        StatisticsLogger.logInfo(StringLookup.decode("") + intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Logs the trim level with the message.
        StatisticsLogger.trackMessage(StringLookup.decode("") + level)
    }

    companion object {
        /**
         * These keys are read both from the activity intent and when writing fragment arguments.
         */
        @JvmField
        val KEY_GAME_ID: String = StringLookup.decode("")
        @JvmField
        val KEY_GAME_NAME: String = StringLookup.decode("")
        @JvmField
        val KEY_CHECK_WEB_SCREEN: String = StringLookup.decode("")
        @JvmField
        val KEY_CHECK_WEB_SCREEN_UPLOAD: String = StringLookup.decode("")

        /**
         * The check flags are later copied into the fragment arguments; FLAG_ACTIVITY_NEW_TASK
         * lets callers start this from a non-activity context.
         */
        fun start(context: Context, gameId: String, gameName: String, runType: String,
                  checkWebScreen: Boolean, checkWebScreenUpload: Boolean) {
            Intent(context, GameProcessActivity::class.java).let { intent ->
                intent.putExtra(StringLookup.decode(""), gameId)
                intent.putExtra(StringLookup.decode(""), gameName)
                intent.putExtra(StringLookup.decode(""), runType)
                intent.putExtra(StringLookup.decode(""), checkWebScreen)
                intent.putExtra(StringLookup.decode(""), checkWebScreenUpload)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
