/*
 * Receives the outcome of the multipart upload and only logs it. A failure logs the IOException, a
 * successful response logs the host plus the dirName/fileName path, and any other response logs
 * the body text.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.util.Log
import com.lanmelor.OssPolicy
import com.lanmelor.fi2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class UploadCallback(private val ossPolicy: OssPolicy, private val dirName: String, private val fileName: String) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.e(fi2.a(""), fi2.a(""), e)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            Log.i(fi2.a(""), fi2.a("") + ossPolicy.host + fi2.a("") + dirName + "/" + fileName)
        } else {
            // string() consumes the body, which OkHttp lets you read only once.
            Log.i(fi2.a(""), fi2.a("") + response.body?.string())
        }
    }
}
