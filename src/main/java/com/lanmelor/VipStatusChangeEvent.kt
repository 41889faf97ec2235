package com.lanmelor

/** Posted on the EventBus when the VIP or ad-free state changes, so that views showing it refresh. */
class VipStatusChangeEvent
