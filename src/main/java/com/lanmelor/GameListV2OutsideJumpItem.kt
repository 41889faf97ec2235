/*
 * A list item of view type 8 holding one GameV2CenterBean. Its adapter and exposure listener start
 * null and are vars, so they can be attached after construction. As a data class, its equals and
 * hashCode also compare those two fields.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2OutsideJumpProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

data class GameListV2OutsideJumpItem(
    override val type: Int = 8,
    val gameV2CenterBean: GameV2CenterBean,
    var gameListAdapter: GameListV2OutsideJumpProvider.OutsideJumpItemListAdapter? = null,
    var onItemExposureListener: ItemExposureOnScrollListener<String>? = null
) : BaseItem() {

    companion object Factory {
        const val DEFAULT_COUNT = 10
    }
}
