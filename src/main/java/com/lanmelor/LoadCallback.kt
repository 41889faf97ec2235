package com.lanmelor

/** Told the reward amount of the ad once it has loaded, or null when it failed. */
fun interface LoadCallback {
    fun onLoaded(reward: Int?)
}
