/*
 * Base item provider with two open no-op hooks: one binds an item, the other reacts when an item
 * is exposed.
 */
package com.lanmelor

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class GameAdapterProvider : BaseItemProvider<BaseItem>() {
    open fun convertItem(holder: BaseViewHolder, m: BaseItem) {
        // Optional override
    }

    open fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {}
}
