/*
 * Error logging that is silent until GameBusinessSdk reports the host ready; the error text is
 * appended to the tag.
 */
package com.lanmelor

import android.util.Log
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

object LogUtil {
    
    private val TAG = mask.get("")
    
    fun logError(msg: String, error: String? = "") {
        if (GameBusinessSdk.isHostReady()){
            Log.e(TAG + error, msg)
        }

    }
}
