package com.lanmelor

/** [Logger] under the names its callers use: a tag and a message each. */
object Logger2 {
    @JvmStatic
    fun log(tag: String, message: String) = Logger.infoWithTag(tag, message)

    @JvmStatic
    fun info(tag: String, message: String) = Logger.infoWithTag(tag, message)

    @JvmStatic
    fun print(tag: String, message: String) = Logger.infoWithTag(tag, message)

    @JvmStatic
    fun record(tag: String, message: String) = Logger.infoWithTag(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) = Logger.debugWithTag(tag, message)

    @JvmStatic
    fun d(tag: String, message: String) = Logger.debugWithTag(tag, message)

    @JvmStatic
    fun error(tag: String, message: String) = Logger.errorWithTag(tag, message)

    @JvmStatic
    fun logError(tag: String, message: String) = Logger.errorWithTag(tag, message)
}

/** Logs [message] under [tag] through [Logger]. */
fun NInfo(tag: String, message: String) = Logger.infoWithTag(tag, message)
