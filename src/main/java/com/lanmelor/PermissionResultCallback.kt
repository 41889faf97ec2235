package com.lanmelor

/** Told whether the permissions the game asked for were granted. */
interface PermissionResultCallback {
    fun onSuccess()
    fun onFail()
}

/** The bridge's name for [PermissionResultCallback]. */
typealias PermissionCallback = PermissionResultCallback
