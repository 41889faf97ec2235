/*
 * Process-wide singleton that keeps a binder connection to GameProcessManagerService, used through
 * ActiveStateInterface. attach binds with BIND_AUTO_CREATE and registers a GameBusinessSdk
 * listener that passes music and sound option changes to the remote side while it is connected.
 * The connection callbacks set and clear remoteService. A death recipient clears it, may finish
 * GameBusinessActivity and rebinds on the UI thread.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.ActiveStateInterface
import com.lanmelor.GameListener
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessManagerService
import kotlin.LazyThreadSafetyMode

class GameBridgeServiceController private constructor() : ServiceConnection {

    companion object {
        /**
         * With SYNCHRONIZED, only one instance is created even if several threads reach instance
         * at the same time.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameBridgeServiceController()
        }

        val instance: GameBridgeServiceController
            get() = instanceHolder.value

    }

    /**
     * Null before the first connection and after a disconnect or binder death; option changes made
     * while it is null are dropped through the safe call.
     */
    private var remoteService: ActiveStateInterface? = null

    private fun bindProcessService(context: Context) {
        context.bindService(
            Intent(context, GameProcessManagerService::class.java),
            this,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Each call binds again and adds one more listener, so calling attach n times leaves n
     * listeners forwarding every change.
     */
    fun attach(context: Context) {
        bindProcessService(context)
        GameBusinessSdk.addListener(object : GameListener {
            @Throws(RemoteException::class)
            override fun onOptionsChanged(musicEnable: Boolean, soundEnable: Boolean) {
                Logger.instance.info(StringLookup.decode(""))
                remoteService?.setOptions(musicEnable, soundEnable)
            }
        })
    }

    @Throws(RemoteException::class)
    fun isRemoteReady(): Boolean {
        // Returns false when not connected; when connected, the remote isActive call may throw
        // RemoteException.
        return remoteService?.isActive ?: false
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Logger.instance.info(StringLookup.decode(""))
        remoteService = ActiveStateInterface.Stub.asInterface(binder)
        // deathRecipient is initialized while the object is constructed, which is before any
        // connection, so it is never null here.
        binder?.linkToDeath(deathRecipient, 0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.instance.info(StringLookup.decode(""))
        // Only the reference is cleared; the binding itself is kept.
        remoteService = null
    }

    private val deathRecipient: IBinder.DeathRecipient =
        object : IBinder.DeathRecipient {
            /**
             * binder 假死
             */
            override fun binderDied() {
                Logger.instance.info(StringLookup.decode(""))
                val iInterface = remoteService
                // The recipient is unlinked from the old binder before the reference is dropped; a
                // new one is linked in onServiceConnected after rebinding.
                iInterface?.asBinder()?.unlinkToDeath(this, 0)
                remoteService = null

                // 假死，重新绑定
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort(StringLookup.decode(""))
                    val adHandler = GameBusinessSdk.adHandler
                    // The activity is finished only when an adHandler exists and reports it is
                    // unavailable; a null adHandler leaves the activity open.
                    if (adHandler?.isAvailable() == false) {
                        ActivityUtils.finishActivity(GameBusinessActivity::class.java)
                    }
                    // Rebinding uses the application context; when it succeeds, onServiceConnected
                    // sets remoteService again.
                    bindProcessService(GameBusinessSdk.application)
                }
            }
        }

}
