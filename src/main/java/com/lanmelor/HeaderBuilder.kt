/*
 * Builds a new JSON object describing the app and device: package, version name and code, the
 * channel from AppContext, the device model and the Android SDK level.
 */
package com.lanmelor

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import org.json.JSONObject

/** The head of the app's web requests: which app, version and device send them. */
object HeaderBuilder {
    @JvmStatic
    fun buildHeaders(context: Context): JSONObject = JSONObject().apply {
        put("packageName", context.packageName)
        put("versionName", AppUtils.getAppVersionName())
        put("versionCode", AppUtils.getAppVersionCode())
        put("channel", AppContext.getChannel())
        put("model", Build.MODEL)
        put("sdkInt", Build.VERSION.SDK_INT)
    }

    /**
     * buildHead and buildHeader are other names for buildHeaders and return the same fields, each
     * time in a new object.
     */
    @JvmStatic
    fun buildHead(context: Context): JSONObject = buildHeaders(context)

    @JvmStatic
    fun buildHeader(context: Context): JSONObject = buildHeaders(context)
}
