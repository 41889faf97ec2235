package com.lanmelor

/** Posted on the event bus when the outside-jump configuration was updated. */
class ConfigUpdatedEvent
