package com.lanmelor

/** Posted on the event bus to reload the home game list. */
class ForceRefreshGameEvent
