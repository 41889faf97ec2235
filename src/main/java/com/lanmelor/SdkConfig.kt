package com.lanmelor

import android.app.Application

/** Stand-in for the private ad SDK's start-up config (no public artifact exists): [init] starts no SDK. */
class SdkConfig private constructor() {
    fun init() {}

    class Builder(app: Application) {
        fun setConfigKey(key: String) = this
        fun setProviders(providers: List<AdProvider>) = this
        fun setDebug(debug: Boolean) = this
        fun build() = SdkConfig()
    }
}
