package com.lanmelor

/** Told the WeChat user's details once the host fetched them, or why it could not. */
interface WeChatUserInfoCallback {
    fun onSuccess(userInfo: WeChatUserInfo)
    fun onFailed(message: String)
}

/** The game bridge's name for [WeChatUserInfoCallback]. */
typealias SyncTaskListener = WeChatUserInfoCallback
