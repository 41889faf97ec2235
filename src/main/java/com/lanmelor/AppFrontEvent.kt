package com.lanmelor

/** Posted on the event bus when the app comes to the foreground. */
class AppFrontEvent
