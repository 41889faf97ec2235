/*
 * start copies the caller's intent and points it at this activity. onCreate passes a copy of its
 * own intent to HomeActivity.launchAndClearTask and then finishes, without setting any content
 * view.
 */
package com.daltatix.yhyyb.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.home.HomeActivity

/**
 * 启动页: 带着启动意图的参数进入首页
 */
class NewSplashActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, intent: Intent) {
            context.startActivity(Intent(intent).setClass(context, NewSplashActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeActivity.launchAndClearTask(this, Intent(intent))
        finish()
    }
}
