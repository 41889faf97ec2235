package com.lanmelor

/**
 * Told the reward amount of the ad once it has loaded, or null when it failed. The loader calls
 * [onLoaded]; implementers take it under whichever of the three names they override.
 */
interface LoadCallback {
    fun onLoaded(reward: Int?) = onLoad(reward)
    fun onLoad(reward: Int?) = onResult(reward)
    fun onResult(reward: Int?) {}
}
