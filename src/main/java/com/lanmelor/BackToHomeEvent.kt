package com.lanmelor

/** Posted on the event bus to go back to the home screen. */
class BackToHomeEvent
