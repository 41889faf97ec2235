package com.lanmelor

import com.android.volley.DefaultRetryPolicy

/** Time-out, retries and back-off of one server call. */
class RequestRetryPolicy(timeoutMs: Int, maxRetries: Int, backoffMultiplier: Float) :
    DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier)
