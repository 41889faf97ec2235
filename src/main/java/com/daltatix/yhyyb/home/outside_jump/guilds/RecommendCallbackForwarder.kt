/*
 * Passes row and join taps from the list adapter on to the owning view's callback, reading that
 * callback at each tap. Join taps also send an analytics event carrying the guild's id and name.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.lanmelor.CountedItem
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup

class RecommendCallbackForwarder(
    private val view: GuildsRecommendView
) : GuildsRecommendView.GuildsRecommendListAdapter.ItemCallback {
    override fun onItemClick(countedItem: CountedItem) {
        view.callback?.onItemClick(countedItem)
    }

    override fun onJoinClick(countedItem: CountedItem) {
        view.callback?.onJoinClick(countedItem)
        // The event is sent after forwarding and regardless of whether a callback is set.
        EventLogger.createEvent(StringLookup.lookupText(""))
            .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .putLong(StringLookup.lookupText(""), countedItem.item.id)
            .putString(StringLookup.lookupText(""), countedItem.item.name)
            .send()
    }
}
