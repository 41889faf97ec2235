package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Game-process service bound by the main process's GameBridgeServiceController. */
class GameProcessManagerService : Service() {

    private val binder = ProcessStateCallback()

    override fun onBind(intent: Intent?): IBinder = binder
}
