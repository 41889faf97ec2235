package com.lanmelor

/** Posted on the EventBus when the page asks the home screen to reload the recently played games. */
class RecentlyPlayRefreshEvent
