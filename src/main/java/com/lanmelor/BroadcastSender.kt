/*
 * Sends broadcasts addressed to the host application's own package through the application held by
 * GameBusinessSdk. Every public send method first calls createIntent to build the common frame,
 * then adds a looked-up marker extra and its own payload extras, then calls sendBroadcast. The
 * frame has four parts: the looked-up intent action, a data URI made of a looked-up prefix plus
 * the package name, the caller's action as a category, and the same action as an extra. The
 * payload methods differ only in which extras they add and how each payload is turned into an
 * extra value. GameBusinessSdk.application is read on every call, so it must be available before
 * any send method runs.
 */
package com.lanmelor

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

object BroadcastSender {

    /**
     * The caller's action is stored twice: once as a category, which intent filters match on, and
     * once as an extra, which a receiver can read back from the delivered intent.
     */
    private fun createIntent(action: String): Intent {
        val intent = Intent(StringExtensions.lookupText(""))
        val packageName = GameBusinessSdk.application.packageName

        intent.setData(Uri.parse(StringExtensions.lookupText("") + packageName))
        intent.addCategory(action)
        intent.putExtra(StringExtensions.lookupText(""), action)

        return intent
    }

    /**
     * This builds the same frame as createIntent, but the package name comes from
     * GameBusinessGameProcessSdk.application, so the data URI names that application's package.
     */
    private fun createGameProcessIntent(action: String): Intent {
        val intent = Intent(StringExtensions.lookupText(""))
        val packageName = GameBusinessGameProcessSdk.application.packageName

        intent.setData(Uri.parse(StringExtensions.lookupText("") + packageName))
        intent.addCategory(action)
        intent.putExtra(StringExtensions.lookupText(""), action)

        return intent
    }

    /**
     * The data string goes in unchanged under its own key, and an empty string is still sent.
     */
    fun sendDataBroadcast(data: String, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), data)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    /**
     * The intent carries only the frame and one looked-up extra, so a receiver can tell this apart
     * from sendFlagBroadcast only by that extra's value.
     */
    fun sendActionBroadcast(action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendFlagBroadcast(action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    /**
     * Only data.value is put in the intent, not the ToggleState2 itself, so the extra's type is
     * whatever that value's type is.
     */
    fun sendPayloadBroadcast(data: ToggleState2, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), data.value)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    /**
     * The event is sent by its enum name (for example Lifecycle.Event.ON_RESUME becomes
     * "ON_RESUME"), so receivers must compare strings.
     */
    fun sendLifecycleBroadcast(data: Lifecycle.Event, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), data.toString())
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    /**
     * Unlike the single-payload methods, this adds a second fixed looked-up extra before the data.
     */
    fun sendTaggedBroadcast(data: String, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), data)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    /**
     * MotionEvent is Parcelable, so this uses the Parcelable overload of putExtra and the event is
     * marshalled into the broadcast.
     */
    fun sendMotionBroadcast(data: MotionEvent, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), data)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendValueBroadcast(data: String, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), data)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    /**
     * The two strings are stored under separate keys, and both are sent even when one of them is
     * empty.
     */
    fun sendDualDataBroadcast(gameAppId: String, gameAppName: String, action: String) {
        val intent = createIntent(action)
        intent.putExtra(StringExtensions.lookupText(""), StringExtensions.lookupText(""))
        intent.putExtra(StringExtensions.lookupText(""), gameAppId)
        intent.putExtra(StringExtensions.lookupText(""), gameAppName)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

}
