package com.lanmelor

/**
 * Told by [AdStateManager] each time the stored user details change. Nothing in the app keeps
 * a copy of them to refresh, so there is nothing more to do.
 */
object UserInfoSyncManager {
    @JvmStatic
    fun getInstance(): UserInfoSyncManager = this

    fun onUserInfoChanged() {
    }
}
