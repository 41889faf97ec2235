package com.lanmelor

/** Posted on the EventBus to ask the home screen to open the page that [args] names. */
data class HomeNavigateEvent(@JvmField val args: String)
