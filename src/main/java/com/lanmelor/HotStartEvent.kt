package com.lanmelor

/** Posted on the EventBus when the app comes back to the foreground (a hot start). */
class HotStartEvent
