/*
 * Shows a two-column grid of games and opens a right-side settings drawer from the setting icon.
 * initData asks TaskApi for page 1 with 10 items and hands the product items to the shared
 * adapter. initView wires the grid, the setting click and item taps, which pass the tapped game's
 * id and name to GameSdkHelper.
 */
package com.daltatix.yhyyb.oasas

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.GameSdkHelper
import com.lanmelor.TaskApi
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageOasasHomeBinding

class OasasHomeActivity : AbstractActivity<PageOasasHomeBinding>() {

    companion object ActivityLauncher {

        fun start(context: Context) {
            val intent = Intent(context, OasasHomeActivity::class.java)
            // CLEAR_TASK removes every activity already in the task, so this screen becomes its
            // root; Android honours it only together with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val oasasHomeAdapter = OasasHomeListAdapter()

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOasasHomeBinding =
        PageOasasHomeBinding.inflate(inflater, container, false)

    override fun initData() {
        // Only a successful call with a non-null result replaces the list; on failure the shown
        // items stay and code and msg are ignored.
        TaskApi.fetchGameList(1, 10) { isSuccess, resultEntity, code, msg ->
            if (isSuccess && resultEntity != null) {
                // Wraps productItems in a fresh mutable list for the adapter, replacing whatever
                // was shown before.
                oasasHomeAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
                    addAll(resultEntity.productItems)
                })
            }
        }
    }

    override fun initView() {
        binding.rvGameList.layoutManager = GridLayoutManager(this, 2)
        binding.rvGameList.adapter = oasasHomeAdapter
        binding.ivSetting.setOnClickListener {
            OasasHomeSettingDialog.show(this)
        }
        oasasHomeAdapter.setOnItemClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            // getItemOrNull returns null for a position outside the current data, so a tap landing
            // after the list changed does nothing.
            val item = oasasHomeAdapter.getItemOrNull(position)
            if (item != null) {
                GameSdkHelper.getInstance().onEvent(item.prdId, item.productName)
            }
        }
    }
}
