/*
 * Holds one game category section with its product list, and builds a display title that adds the
 * highlight description only when it is non-empty.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.lanmelor.fi2

/**
 *  游戏分页
 */
@Keep
data class GameV2CategoryAreaBean(
    val id: Int = 0,
    val name:String = "",
    val productList: List<GameV2Bean> = listOf(),
    val simpleDesc: String = "",//突出功能
    val viewMoreGameSwitch: Boolean = false, // 查看更多游戏开关
) {
    
    fun title() = if (simpleDesc.isNotEmpty()) {//有功能描述时在名称后接上功能描述
        // The text placed between name and description is whatever fi2.a returns.
        name + fi2.a("") + simpleDesc
    } else name
}
