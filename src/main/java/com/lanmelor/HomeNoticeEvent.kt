package com.lanmelor

/** Posted on the EventBus with a notice for the home screen. */
data class HomeNoticeEvent(@JvmField val args: String)
