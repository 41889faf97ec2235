/*
 * Collects the URL, method, JSON body, listeners and retry policy of one Volley call through
 * chained setters; send then wraps them in a JsonObjectRequest. Every builder shares one request
 * queue held in the companion object. The setters can be called in any order before send, and
 * build only returns the builder.
 */
package com.lanmelor

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Builds one JSON call to the server and sends it on the app's Volley queue; the answer goes
 * to the success listener, a failure to the error listener.
 */
class RequestBuilder2 private constructor(private val context: Context) {

    fun interface SuccessListener {
        fun onSuccess(response: JSONObject)
    }

    fun interface ErrorListener {
        fun onError(error: VolleyError?)
    }

    private var url: String = ""
    /**
     * The method is POST unless method is called, and a null body sends no JSON body.
     */
    private var method: Int = Request.Method.POST
    private var body: JSONObject? = null
    /**
     * Both listeners are optional, so a response or error with no listener set is dropped.
     * Volley's default queue delivers both on the main thread.
     */
    private var successListener: SuccessListener? = null
    private var errorListener: ErrorListener? = null
    private var retryPolicy: RetryPolicy? = null

    fun url(url: String): RequestBuilder2 = apply { this.url = url }

    fun method(method: Int): RequestBuilder2 = apply { this.method = method }

    fun body(body: JSONObject?): RequestBuilder2 = apply { this.body = body }

    fun jsonBody(body: JSONObject?): RequestBuilder2 = body(body)

    fun onSuccess(listener: SuccessListener): RequestBuilder2 = apply { successListener = listener }

    fun success(listener: SuccessListener): RequestBuilder2 = onSuccess(listener)

    fun onError(listener: ErrorListener): RequestBuilder2 = apply { errorListener = listener }

    fun fail(listener: ErrorListener): RequestBuilder2 = onError(listener)

    fun retryPolicy(policy: RetryPolicy): RequestBuilder2 = apply { retryPolicy = policy }

    fun build(): RequestBuilder2 = this

    fun send() {
        val request = JsonObjectRequest(method, url, body,
            { response -> successListener?.onSuccess(response) },
            { error -> errorListener?.onError(error) })
        // Without a policy, Volley's own default time-out and retries apply.
        retryPolicy?.let { request.retryPolicy = it }
        queue(context).add(request)
    }

    fun request() = send()

    companion object {
        private var requestQueue: RequestQueue? = null

        // The queue is created on the first send with the application context, so no activity is
        // held. The method is synchronized so that sends from several threads still share one
        // queue.
        @Synchronized
        private fun queue(context: Context): RequestQueue =
            requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }

        @JvmStatic
        fun create(context: Context): RequestBuilder2 = RequestBuilder2(context)
    }
}
