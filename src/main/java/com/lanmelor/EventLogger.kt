/*
 * Every entry point ends in DebugLogger: trackEvent and log send a bare event at once, while
 * createEvent, with and builder each return a new EventBuilder wrapping a
 * DebugLogger.EventBuilder. Callers chain any of the put-style methods, which all go through put,
 * and finish with any send-style method. All five send-style methods call the same DebugLogger
 * send.
 */
package com.lanmelor

/**
 * [DebugLogger]'s analytics events under the names their callers use: an event is made by name,
 * given its properties, then sent.
 */
object EventLogger {
    @JvmStatic
    fun trackEvent(eventName: String) = DebugLogger.trackEvent(eventName)

    @JvmStatic
    fun log(eventName: String) = DebugLogger.trackEvent(eventName)

    @JvmStatic
    fun createEvent(eventName: String) = EventBuilder(eventName)

    @JvmStatic
    fun with(eventName: String) = EventBuilder(eventName)

    @JvmStatic
    fun builder(eventName: String) = EventBuilder(eventName)

    class EventBuilder(eventName: String) {
        private val builder = DebugLogger.EventBuilder(eventName)

        fun put(key: String, value: Any?): EventBuilder = apply {
            // Int and Long keep their type, and any other Number, such as a Float 1.5f or a Short,
            // is sent as a double. Anything else goes as its string, and null is passed on as a
            // null string.
            when (value) {
                is Int -> builder.putInt(key, value)
                is Long -> builder.putLong(key, value)
                is Number -> builder.putDouble(key, value.toDouble())
                else -> builder.putString(key, value?.toString())
            }
        }

        fun putString(key: String, value: String?): EventBuilder = put(key, value)

        fun putInt(key: String, value: Int): EventBuilder = put(key, value)

        fun putLong(key: String, value: Long): EventBuilder = put(key, value)

        fun addParam(key: String, value: Any?): EventBuilder = put(key, value)

        fun sendEvent(key: String, value: Any?): EventBuilder = put(key, value)

        fun putParam(key: String, value: Any?): EventBuilder = put(key, value)

        fun send() = builder.send()

        fun submit() = builder.send()

        fun report() = builder.send()

        fun commit() = builder.send()

        fun track() = builder.send()
    }
}
typealias Event = EventLogger
