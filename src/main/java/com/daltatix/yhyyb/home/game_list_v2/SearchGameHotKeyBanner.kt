/*
 * Supplies the pages of a banner from a list of strings that starts out empty. onCreateHolder
 * builds one TextView per page, and onBindView puts that page's word into it.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

/**
 * 搜索框里竖向轮播的游戏热词
 */
class SearchGameHotKeyBanner : BannerAdapter<String, SearchGameHotKeyBanner.ViewHolder>(mutableListOf()) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        // The view fills the whole page in both directions. With vertical centring and a one-line
        // limit, a long word is cut to a single line instead of wrapping.
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTextColor(Color.GRAY)
        textView.textSize = 14f
        textView.maxLines = 1
        return ViewHolder(textView)
    }

    override fun onBindView(holder: ViewHolder?, data: String?, position: Int, size: Int) {
        // A null holder sets nothing, and a null word shows empty text. The position and size
        // arguments are not used.
        holder?.textView?.text = data
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
