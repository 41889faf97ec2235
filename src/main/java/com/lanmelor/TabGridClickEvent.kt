package com.lanmelor

/** Posted on the EventBus when a tab-grid entry [id] is tapped. */
data class TabGridClickEvent(@JvmField val id: String)
