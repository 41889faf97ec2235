/*
 * Provides a page whose only button throws an IllegalStateException on the main thread, so a
 * Java-level crash happens inside a freshly opened activity. The button does this only when
 * GameBusinessSdk.isMusicEnabled() returns true. GameDebugDialog opens this page.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityCrashBinding

class GameCrashTestAct : AbstractActivity<WanGameBusinessActivityCrashBinding>() {
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessActivityCrashBinding {
        return WanGameBusinessActivityCrashBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.btnCrash.setOnClickListener {
            if ((GameBusinessSdk.isMusicEnabled())) {
                throw IllegalStateException(StringLookup.decode(""))
            }
        }
    }

    /**
     * There is nothing to load; all of the page's behaviour is set up in initView.
     */
    override fun initData() {
    }
}
