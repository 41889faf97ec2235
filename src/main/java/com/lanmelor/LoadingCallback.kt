package com.lanmelor

/** Told by the ad SDK how its loading went, with the event to log. */
fun interface LoadingCallback {
    fun onResult(success: Boolean, event: String)
}
