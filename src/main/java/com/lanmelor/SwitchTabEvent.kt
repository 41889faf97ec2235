package com.lanmelor

/** Posted on the EventBus to make the home screen switch to the tab [tabId]. */
data class SwitchTabEvent(@JvmField val tabId: String)

/** The launch dispatcher's name for [SwitchTabEvent]. */
typealias OnSwitchTrackEvent = SwitchTabEvent
