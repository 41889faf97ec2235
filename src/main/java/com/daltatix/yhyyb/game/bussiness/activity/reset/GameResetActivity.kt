/*
 * Lists games the user can reset and lets them pick up to the remaining reset allowance. After
 * confirmation in GameResetDialog, it clears each picked game's local MMKV store, lowers the
 * allowance and reports one analytics event per game. Data arrives in pages from
 * GameResetViewModel through gameResetListLiveData: a refresh replaces the list and the allowance,
 * and a later page is appended. Selection lives both in selectedSet (adapter positions) and in
 * each item's isSelected flag. The two are updated together on every tap and cleared together
 * after a reset.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lanmelor.DialogListener
import com.lanmelor.MmkvHelper
import com.lanmelor.ProductInfo2
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameResetBinding
import org.json.JSONObject

class GameResetActivity : AbstractActivity<WanGameBusinessActivityGameResetBinding>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GameResetActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val vm by lazy {
        ViewModelProvider(this).get(GameResetViewModel::class.java)
    }

    private val adapter by lazy { GameResetListAdapter() }

    private fun fetchData(isRefresh: Boolean) {
        vm.queryGameReset(isRefresh)
    }

    /**
     * Holds adapter positions rather than items, so it relies on positions staying put; appending
     * pages keeps existing positions unchanged. LinkedHashSet keeps the order in which rows were
     * picked.
     */
    private val selectedSet = LinkedHashSet<Int>()

    /**
     * Remaining resets allowed, which caps how many rows can be selected. It starts at 0, so no
     * row can be selected until the first refresh sets it.
     */
    private var resetCount: Int = 0

    /**
     * Rebuilds the text in tv2 as three colored segments with the count in the middle, then stores
     * the count so later taps and resets use the same value.
     */
    private fun updateResetCount(count: Int) {
        SpanUtils.with(binding.tv2)
            .append(StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(StringLookup.lookupText("")))
            .append(count.toString())
            .setForegroundColor(Color.parseColor(StringLookup.lookupText("")))
            .append(StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(StringLookup.lookupText("")))
            .create()
        resetCount = count
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(this)
        binding.rvGameList.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        // A tap toggles the row. Deselecting is always allowed, but selecting is refused once the
        // set holds resetCount entries. For example, with resetCount 2 and rows 0 and 3 selected,
        // tapping row 5 does nothing.
        adapter.setOnItemClickListener { _, _, i ->
            val gameResetItem = adapter.data.getOrNull(i) ?: return@setOnItemClickListener
            if (gameResetItem.isSelected) {
                selectedSet.remove(i)
                gameResetItem.isSelected = false
                adapter.notifyItemChanged(i)
            } else {
                if (selectedSet.size >= resetCount) {
                    return@setOnItemClickListener
                }
                selectedSet.add(i)
                gameResetItem.isSelected = true
                adapter.notifyItemChanged(i)
            }
            binding.tvSelected.text = StringLookup.lookupText("") + selectedSet.size + ""
        }
        binding.tvSelected.text = StringLookup.lookupText("") + selectedSet.size + ""
        // Debounced so a quick double tap does not open two confirmation dialogs. It collects the
        // records of the selected positions in pick order and skips any position no longer in the
        // list; with nothing selected the tap is ignored.
        ClickUtils.applySingleDebouncing(binding.tvReset) {
            val list = mutableListOf<ProductInfo2>()
            selectedSet.forEach {
                adapter.data.getOrNull(it)?.let {
                    list += it.record
                }
            }
            if (list.isEmpty()) {
                return@applySingleDebouncing
            }
            GameResetDialog.show3(this, list, object : DialogListener {
                // Runs only after GameResetDialog's server submission reports success. Each game's
                // prefixed MMKV store is cleared, then the allowance drops by the number reset
                // (e.g. 3 minus 2 leaves 1). All selection state is dropped before the success
                // popup shows.
                override fun onConfirm() {
                    list.forEach {
                        MmkvHelper.openMmkvWithPrefix(
                            GameBusinessSdk.getApplication(),
                            it.prdId,
                            StringLookup.lookupText("")
                        ).clear()
                    }
                    updateResetCount(resetCount - list.size)
                    adapter.data.forEach {
                        it.isSelected = false
                    }
                    adapter.notifyDataSetChanged()
                    selectedSet.clear()
                    GameReset2Dialog.show2(this@GameResetActivity)
                    // Sends one analytics event per reset game, carrying its prdId and
                    // productName.
                    list.forEach {
                        val json = JSONObject()
                        json.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        json.put(StringLookup.lookupText(""), it.prdId)
                        json.put(StringLookup.lookupText(""), it.productName)
                        AnalyticsReporter.trackJson(StringLookup.lookupText(""), json)
                    }
                }

                override fun onCancel() {
                }

                override fun onDismiss() {

                }
            })
        }
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            finish()
        }
        // isRefreshFlag decides between replacing and appending, and only a refresh updates the
        // allowance and the weekly info text. isHasMoreFlag then either re-arms load-more or marks
        // the list as ended.
        vm.gameResetListLiveData.observe(this) {
            if (it.isRefreshFlag) {
                adapter.setNewInstance(it.itemList)
                updateResetCount(it.resetCountValue)
                binding.tvInfo.text = StringLookup.lookupText("") + it.resetCountPerWeekValue + StringLookup.lookupText("")
            } else {
                adapter.addData(it.itemList)
            }
            if (it.isHasMoreFlag) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    /**
     * The first load is a refresh, so the allowance and info text get set from it.
     */
    override fun initData() {
        fetchData(true)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityGameResetBinding {
        return WanGameBusinessActivityGameResetBinding.inflate(inflater, container, false)
    }

}
