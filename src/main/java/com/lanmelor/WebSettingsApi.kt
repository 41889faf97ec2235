/*
 * Lists the engine settings a page's code may change through WebView2.getSettings, in a form each
 * engine can implement. Every method except setForceDarkMode must be implemented; that one
 * defaults to doing nothing.
 */
package com.lanmelor

/** The settings of a [WebView2], handed on to its engine's settings. */
interface WebSettingsApi {
    fun setLoadsImagesAutomatically(flag: Boolean)
    fun setJavaScriptEnabled(flag: Boolean)
    fun setMediaPlaybackRequiresUserGesture(flag: Boolean)
    fun setAllowUniversalAccessFromFileURLs(flag: Boolean)
    fun setJavaScriptCanOpenWindowsAutomatically(flag: Boolean)
    fun setGeolocationEnabled(flag: Boolean)
    fun setBuiltInZoomControls(flag: Boolean)
    fun setSupportZoom(flag: Boolean)
    fun setDisplayZoomControls(flag: Boolean)
    fun setUseWideViewPort(flag: Boolean)
    fun setLoadWithOverviewMode(flag: Boolean)
    fun setSupportMultipleWindows(flag: Boolean)
    fun setAllowFileAccess(flag: Boolean)
    fun setAppCacheEnabled(flag: Boolean)
    fun setDomStorageEnabled(flag: Boolean)
    /**
     * This interface names no constants or ranges for its int values; they are passed on as given.
     */
    fun setCacheMode(mode: Int)
    fun setTextZoom(textZoom: Int)
    fun setMixedContentMode(mode: Int)
    fun setDatabaseEnabled(flag: Boolean)
    /**
     * Takes a directory path, not a flag.
     */
    fun setDatabasePath(dir: String)
    /** The engine's force-dark setting; engines without one ignore it. */
    fun setForceDarkMode(mode: Int) {}
}
