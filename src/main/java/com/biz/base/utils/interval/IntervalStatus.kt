package com.biz.base.utils.interval

/** State of an [Interval]. */
enum class IntervalStatus { STATE_ACTIVE, STATE_IDLE, STATE_PAUSE }
