package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.ActivityUtils
import com.lanmelor.VerifyInterface

/**
 * Game-process service bound by the main process's GameBusinessFragment: tells whether the
 * GameProcessActivity named by the key (its toString()) is still alive in this process.
 */
class GameProcessService : Service() {

    private val binder = object : VerifyInterface.Stub() {
        override fun verify(key: String?): Boolean =
            ActivityUtils.getActivityList().any { it.toString() == key }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
