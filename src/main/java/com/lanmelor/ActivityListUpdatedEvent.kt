package com.lanmelor

/** Posted on the event bus when the activity list was updated. */
class ActivityListUpdatedEvent
