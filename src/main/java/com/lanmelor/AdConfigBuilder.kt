package com.lanmelor

/**
 * Stand-in for the private ad SDK's start-up config builder (no public artifact exists): it takes
 * the values the app hands it and keeps none, since no SDK is there to read them.
 */
class AdConfigBuilder private constructor() {
    fun setSecure(secure: Boolean) = this
    fun setAgreeStatus(status: Int) = this
    fun setAppId(appId: String) = this
    fun setEnabled(enabled: Boolean) = this
    fun setAutoFetch(autoFetch: Boolean) = this
    fun setPrivacyUrl(url: String) = this
    fun setAgreementUrl(url: String) = this
    fun setTag(tag: String) = this
    fun setKeyword(keyword: String) = this
    fun setScene(scene: String) = this
    fun setPlacement(placement: String) = this
    fun setChannelKey(key: String) = this
    fun setServerKey(key: String) = this
    fun setTimeoutSeconds(seconds: Int) = this
    fun setLoadingCallback(callback: LoadingCallback) = this
    fun setDebug(debug: Boolean) = this
    fun setHistoryArray(history: Array<String>?) = this
    fun build() = this

    companion object {
        @JvmStatic
        fun builder() = AdConfigBuilder()
    }
}
