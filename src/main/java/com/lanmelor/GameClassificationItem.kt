/*
 * Holds one category area for a list row whose type defaults to 7. The adapter and exposure
 * listener are mutable and start as null.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider.ClassificationItemListAdapter
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

data class GameClassificationItem(
    override val type: Int = 7,
    val gameV2CategoryBean: GameV2CategoryAreaBean,
    var gameListAdapter: ClassificationItemListAdapter? = null,
    var onItemExposureListener: ItemExposureOnScrollListener<String>? = null,
) : BaseItem()
