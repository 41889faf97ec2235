package com.lanmelor

data class DebugConfig(
    val enableLog: Boolean = false,

    val isTestMode: Boolean = false,

    val isDebugMode: Boolean = false
)
