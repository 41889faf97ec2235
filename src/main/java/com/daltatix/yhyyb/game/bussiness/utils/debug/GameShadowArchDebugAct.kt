/*
 * Debug screen that shows and changes the game container's process type through a radio group. The
 * stored integer picks the button checked at start: 1 is single process, 2 is multi process, and
 * any other value is the server option. Each later change passes 0, 1 or 2 to
 * GameContainerController and shows a toast.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.lanmelor.GameSettingsStore
import com.lanmelor.ResourceUtils
import com.lanmelor.StringLookup.lookupText
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityShadowArchDebugBinding

class GameShadowArchDebugAct : AbstractActivity<WanGameBusinessActivityShadowArchDebugBinding>() {
    override fun initData() {

    }

    override fun initView() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        // The first check happens before the listener below is attached, so opening the screen
        // neither calls setProcessType nor shows the toast.
        when (GameSettingsStore.getIntValue()) {
            1 -> binding.testProcessRg.check(R.id.test_single_process)
            2 -> binding.testProcessRg.check(R.id.test_mutil_process)
            else -> binding.testProcessRg.check(R.id.test_with_server)
        }
        binding.testProcessRg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.test_with_server -> {
                    // 0 matches the else branch above, so any stored value other than 1 or 2 shows
                    // this option.
                    GameContainerController.instance.setProcessType(0)
                }

                R.id.test_mutil_process -> {
                    GameContainerController.instance.setProcessType(2)
                }

                R.id.test_single_process -> {
                    GameContainerController.instance.setProcessType(1)
                }
            }
            ResourceUtils.showShortToast(
                this,
                lookupText("")
            )
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityShadowArchDebugBinding {
        return WanGameBusinessActivityShadowArchDebugBinding.inflate(inflater, container,false)
    }
}
