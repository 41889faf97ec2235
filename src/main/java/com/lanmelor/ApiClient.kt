/*
 * Wraps the app's backend endpoints as one method each. A method builds its URL with
 * UrlUtils.buildUrl from apiBase() and two path parts, fills a JSONObject body, sends it as a POST
 * through RequestBuilder2, and turns the JSON reply into a typed value or a fallback for a
 * ResultCallback. Report-style methods take no callback and only write the outcome to
 * DebugLogger2. The commitSnapshotTypeN methods all feed commitSnapshot with a numeric type, and
 * LoggingCallback or ForwardingCallback can wrap its result. The object keeps no fields, so calls
 * share no state and need no set order.
 */
package com.lanmelor

import android.os.SystemClock
import com.android.volley.Request
import com.android.volley.VolleyError
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.yao.guang.base.net.YGServerError
import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no fields: each call reads the test-environment flag and the application context at the
 * moment it is made, so calls may be made in any order.
 */
object ApiClient {
    /**
     * A fun interface, so callers can pass a lambda. On failure, data is a per-method fallback
     * such as false, null, an empty value or a zeroed Pair, so callers should test success rather
     * than data. Most paths fill code with a StringDecoder value; fetchRoomConfig instead passes
     * YGServerError.errorCode as text.
     */
    fun interface ResultCallback<T> {
        fun onResult(success: Boolean, data: T, code: String?, message: String?)
    }

    // Picks the host for the test or the release environment.
    private fun apiBase(): String {
        // Evaluated on every request rather than cached, so a change to AppContext's environment
        // flag takes effect from the next call.
        return if (AppContext.isTestEnvironment()) {
            StringDecoder.lookupText("")
        } else {
            StringDecoder.lookupText("")
        }
    }

    /**
     * Sends an empty JSON object. Success is reported as true without reading the reply, so only
     * the transport outcome counts.
     */
    fun submitEmpty(callback: ResultCallback<Boolean?>) {
        // The URL is the environment host plus two StringDecoder parts; the same three-part
        // pattern is used by every endpoint method below.
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        // The chain is built with the application context, not an activity. The method returns
        // Unit, so the outcome arrives only through the success or fail lambda.
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                // message is the VolleyError's own message and can still be null when the error
                // carries none; only a null error is turned into an empty string.
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Reads an int and a boolean from the reply into a Pair. A missing key or a null reply falls
     * back to 0 and false; for example, a reply holding only the int 3 gives Pair(3, false).
     */
    fun fetchQuotaState(callback: ResultCallback<Pair<Int, Boolean>>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val quota = response?.optInt(StringDecoder.lookupText(""), 0) ?: 0
                // optBoolean also yields false when the value is present but not a boolean or
                // boolean-like string, so a malformed field reads the same as an absent one.
                val refreshAd = response?.optBoolean(StringDecoder.lookupText(""), false) ?: false
                val result = Pair(quota, refreshAd)
                callback.onResult(
                    true,
                    result,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                // The failure Pair(0, false) equals the success value for an empty reply, so only
                // the success flag tells the two cases apart.
                callback.onResult(
                    false,
                    Pair(0, false),
                    StringDecoder.lookupText(""),
                    message
                )
            }
            .build().request()
    }

    /**
     * Returns one string taken from the first object of an array in the reply. A null reply, a
     * missing array, an empty array or a first element that is not an object all end in an empty
     * string with success still true.
     */
    fun fetchFirstText(callback: ResultCallback<String>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val array = response?.optJSONArray(StringDecoder.lookupText(""))
                // optJSONObject(0) returns null for an empty array instead of throwing, which is
                // why no size check is needed before it.
                val first = array?.optJSONObject(0)
                // optString returns an empty string for a missing key, and the elvis covers a null
                // first element, so content is never null.
                val content = first?.optString(StringDecoder.lookupText("")) ?: ""
                callback.onResult(
                    true,
                    content,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, "", StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Like fetchQuotaState but keeps only the boolean; an absent key or null reply gives false
     * with success true.
     */
    fun fetchFlag(callback: ResultCallback<Boolean?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val hasQuota = response?.optBoolean(StringDecoder.lookupText(""), false) ?: false
                callback.onResult(
                    true,
                    hasQuota,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends ruleSign as its only field. Success is reported even when DisplayRules.parse returns
     * null, so a caller must check data for null as well as the success flag.
     */
    fun fetchDisplayRules(ruleSign: String, callback: ResultCallback<DisplayRules?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), ruleSign)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val rules = DisplayRules.parse(response)
                callback.onResult(
                    true,
                    rules,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Fire-and-forget report of a sign and an ecpm value; no callback, and both outcomes only go
     * to the info log. A NaN or infinite ecpm makes JSONObject.put throw before the request is
     * built.
     */
    fun reportSignEcpm(sign: String, ecpm: Double) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), sign)
        body.put(StringDecoder.lookupText(""), ecpm)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                var message = ""
                // Turns a null error or null message into an empty string so the log line never
                // contains the text null.
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                DebugLogger2.instance.info(StringDecoder.lookupText("") + message)
            }
            .build().request()
    }

    /**
     * Same flow as fetchDisplayRules: one string field in, DisplayRules.parse out, with success
     * true even for a null parse result.
     */
    fun fetchDisplayRulesBySign(sign: String, callback: ResultCallback<DisplayRules?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), sign)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val rules = DisplayRules.parse(response)
                callback.onResult(
                    true,
                    rules,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Posts two int fields and hands back whatever ItemPosition.parse makes of the reply, null
     * included, under success true.
     */
    fun fetchItemPosition(slot1: Int, slot2: Int, callback: ResultCallback<ItemPosition?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), slot1)
        body.put(StringDecoder.lookupText(""), slot2)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val position = ItemPosition.parse(response)
                callback.onResult(
                    true,
                    position,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * taskId is passed as commitSnapshot's third argument, costMs, so it is sent under that field.
     * The caller gets no result: LoggingCallback only logs it.
     */
    fun commitSnapshotType7(channel: String, adReward: AdResponse, taskId: Long) {
        commitSnapshot(channel, adReward, taskId, 7, LoggingCallback(adReward))
    }

    /**
     * Reports an ad code id and a cost in milliseconds; nothing is returned, and failures are only
     * logged at info level.
     */
    fun reportTiming(adCodeId: Long, costMs: Long) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), adCodeId)
        body.put(StringDecoder.lookupText(""), costMs)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                var message = ""
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                DebugLogger2.instance.info(StringDecoder.lookupText("") + message)
            }
            .build().request()
    }

    /**
     * adResponse may be null, in which case commitSnapshot leaves out the nested ad object; key
     * and costMs are always sent here.
     */
    fun commitSnapshotType1(key: String, adResponse: AdResponse? = null, costMs: Long, callback: ResultCallback<RewardSnapshot?>) {
        commitSnapshot(key, adResponse, costMs, 1, callback)
    }

    /**
     * Unlike types 1 and 3, the ad response is required, so the nested ad object is always present
     * for type 2.
     */
    fun commitSnapshotType2(key: String, adResponse: AdResponse, costMs: Long, callback: ResultCallback<RewardSnapshot?>) {
        commitSnapshot(key, adResponse, costMs, 2, callback)
    }

    /**
     * Same shape as type 1 with type 3: optional ad response, key and cost always sent.
     */
    fun commitSnapshotType3(key: String, adResponse: AdResponse? = null, costMs: Long, callback: ResultCallback<RewardSnapshot?>) {
        commitSnapshot(key, adResponse, costMs, 3, callback)
    }

    /**
     * No costMs is given, so commitSnapshot omits that field. The result passes through
     * ForwardingCallback, which logs it before the caller's callback sees the same arguments.
     */
    fun commitSnapshotType4(key: String, adResponse: AdResponse, callback: ResultCallback<RewardSnapshot?>) {
        commitSnapshot(key, adResponse, type = 4, callback = ForwardingCallback(adResponse, callback))
    }

    /**
     * Sends an ad type string and a cost; outcomes are written only to the info log.
     */
    fun reportLog(adType: String, costMs: Long) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), adType)
        body.put(StringDecoder.lookupText(""), costMs)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                var message = ""
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                DebugLogger2.instance.info(StringDecoder.lookupText("") + message)
            }
            .build().request()
    }

    /**
     * Flattens six AdResponse fields into the top level of the body, then adds adSign and adType.
     * Success reports true without reading the reply.
     */
    fun logAdEvent(adSign: String, adResponse: AdResponse, adType: String, callback: ResultCallback<Boolean?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), adResponse.adSourceType)
        body.put(StringDecoder.lookupText(""), adResponse.ecpm)
        body.put(StringDecoder.lookupText(""), adResponse.positionId)
        body.put(StringDecoder.lookupText(""), adResponse.sessionId)
        body.put(StringDecoder.lookupText(""), adResponse.sourceId)
        body.put(StringDecoder.lookupText(""), adResponse.adCodeId)
        body.put(StringDecoder.lookupText(""), adSign)
        body.put(StringDecoder.lookupText(""), adType)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                var message = ""
                // A missing error message becomes an empty string before it is handed to the
                // callback, so message is never null on this path.
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends the same six AdResponse fields as logAdEvent without sign or type. Success goes to the
     * info log, while failure uses the report channel and includes the session id.
     */
    fun reportAdClick(adResponse: AdResponse) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), adResponse.adSourceType)
        body.put(StringDecoder.lookupText(""), adResponse.ecpm)
        body.put(StringDecoder.lookupText(""), adResponse.positionId)
        body.put(StringDecoder.lookupText(""), adResponse.sessionId)
        body.put(StringDecoder.lookupText(""), adResponse.sourceId)
        body.put(StringDecoder.lookupText(""), adResponse.adCodeId)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                val errorMessage = error?.message ?: ""
                // The line is built as a StringDecoder prefix, then sessionId, then a full-width
                // colon character, then the error text; for example a session id of 42 and an
                // error "timeout" yield prefix + "42：timeout".
                DebugLogger2.instance.report(StringDecoder.lookupText("") + adResponse.sessionId + '\uff1a' + errorMessage)
            }
            .build().request()
    }

    /**
     * Body matches logAdEvent, but the reply is parsed with WithdrawAmount.parse and delivered as
     * data, null included, under success true.
     */
    fun fetchWithdrawAmount(adSign: String, adResponse: AdResponse, adType: String, callback: ResultCallback<WithdrawAmount?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), adResponse.adSourceType)
        body.put(StringDecoder.lookupText(""), adResponse.ecpm)
        body.put(StringDecoder.lookupText(""), adResponse.positionId)
        body.put(StringDecoder.lookupText(""), adResponse.sessionId)
        body.put(StringDecoder.lookupText(""), adResponse.sourceId)
        body.put(StringDecoder.lookupText(""), adResponse.adCodeId)
        body.put(StringDecoder.lookupText(""), adSign)
        body.put(StringDecoder.lookupText(""), adType)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val amount = WithdrawAmount.parse(response)
                callback.onResult(
                    true,
                    amount,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                var message = ""
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Same six ad fields plus adSign, without adType; the outcome is only logged.
     */
    fun reportEcpm(adSign: String, adResponse: AdResponse) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), adResponse.adSourceType)
        body.put(StringDecoder.lookupText(""), adResponse.ecpm)
        body.put(StringDecoder.lookupText(""), adResponse.positionId)
        body.put(StringDecoder.lookupText(""), adResponse.sessionId)
        body.put(StringDecoder.lookupText(""), adResponse.sourceId)
        body.put(StringDecoder.lookupText(""), adResponse.adCodeId)
        body.put(StringDecoder.lookupText(""), adSign)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                var message = ""
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                DebugLogger2.instance.info(StringDecoder.lookupText("") + message)
            }
            .build().request()
    }

    /**
     * Uses named arguments so key stays at its default null and is left out of the body; the
     * nested ad object, the cost and type 6 are sent.
     */
    fun commitSnapshotType6(adResponse: AdResponse, costMs: Long, callback: ResultCallback<RewardSnapshot?>) {
        commitSnapshot(adResponse = adResponse, costMs = costMs, type = 6, callback = callback)
    }

    /**
     * Posts an empty body; VipAdCardList.fromJson builds the result, and failure gives null.
     */
    fun fetchVipAdCards(callback: ResultCallback<VipAdCardList?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val cards = VipAdCardList.fromJson(response)
                callback.onResult(
                    true,
                    cards,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * page and size are forwarded as given, with no range check here, so paging rules are whatever
     * the server applies.
     */
    fun queryGameResetList(page: Int, size: Int, callback: ResultCallback<GameResetResponse?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), page)
        body.put(StringDecoder.lookupText(""), size)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                callback.onResult(true, GameResetResponse.fromJson(response), StringDecoder.lookupText(""), "")
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * On failure this method delivers an empty ProductList2() rather than null, so callers can use
     * data without a null check.
     */
    fun fetchProductList2(position: String, callback: ResultCallback<ProductList2?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), position)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val list = ProductList2.fromJson(response)
                callback.onResult(
                    true,
                    list,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                // An empty instance, unlike the null fallback most other fetch methods use.
                callback.onResult(false, ProductList2(), StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Items come from ItemListParser.parseItems; failure yields an empty list, so a null list can
     * only come from the parser.
     */
    fun fetchItemList(callback: ResultCallback<List<BaseInfo>?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val items = ItemListParser.parseItems(response)
                callback.onResult(
                    true,
                    items,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, emptyList(), StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends a single message field and logs it locally before the request goes out.
     */
    fun reportError(message: String) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        // If JSONObject.put throws, the stack trace is printed and the method returns early, so
        // nothing is logged and no request is sent.
        try {
            body.put(StringDecoder.lookupText(""), message)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // This local log line is written before the request, so it appears even when the send
        // later fails.
        DebugLogger2.instance.info(StringDecoder.lookupText("") + message)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                val errorMessage = if (error != null) error.message else ""
                DebugLogger2.instance.info(StringDecoder.lookupText("") + errorMessage)
            }
            .build().request()
    }

    /**
     * Sends a sign and a score; a NaN or infinite score makes JSONObject.put throw before any
     * request is made.
     */
    fun fetchTaskData(keySign: String, score: Double, callback: ResultCallback<TaskData?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), keySign)
        body.put(StringDecoder.lookupText(""), score)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val data = TaskData.fromJson(response)
                callback.onResult(
                    true,
                    data,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Posts the caller's timestamp and returns the server's long value.
     */
    fun syncTimestamp(timestamp: Long, callback: ResultCallback<Long?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), timestamp)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                var serverTs: Long? = null
                // A null reply leaves serverTs null with success true, while a reply missing the
                // key gives 0L, so callers see two different empty results.
                if (response != null) {
                    serverTs = response.optLong(StringDecoder.lookupText(""), 0L)
                }
                callback.onResult(
                    true,
                    serverTs,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * The list is copied into a JSONArray in its iteration order; an empty list sends an empty
     * array, not an absent field.
     */
    fun submitStringList(values: List<String>, enabled: Boolean, callback: ResultCallback<Boolean?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        val jsonArray = JSONArray()
        for (value in values) {
            jsonArray.put(value)
        }
        body.put(StringDecoder.lookupText(""), jsonArray)
        body.put(StringDecoder.lookupText(""), enabled)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Returns an amount and a count as a Pair; missing keys or a null reply give 0.0 and 0, and
     * failure gives the same Pair(0.0, 0).
     */
    fun fetchRedPack(callback: ResultCallback<Pair<Double, Int>>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val amount = response?.optDouble(StringDecoder.lookupText(""), 0.0) ?: 0.0
                val countCandidate = response?.optInt(StringDecoder.lookupText(""), 0) ?: 0
                val pair = Pair(amount, countCandidate)
                callback.onResult(
                    true,
                    pair,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(
                    false,
                    Pair(0.0, 0),
                    StringDecoder.lookupText(""),
                    message
                )
            }
            .build().request()
    }

    /**
     * Sends a sign, two doubles, a flag and the risk-flag list. It times the round trip, tracks an
     * analytics event on both outcomes and parses the reply with GameContainer.RoomConfig.parse. A
     * reply that parses to null is reported as a failure with an empty message.
     */
    fun fetchRoomConfig(sign: String, exp1: Double, exp2: Double, enabled: Boolean, callback: ResultCallback<GameContainer.RoomConfig?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), sign)
        body.put(StringDecoder.lookupText(""), exp1)
        body.put(StringDecoder.lookupText(""), exp2)
        body.put(StringDecoder.lookupText(""), enabled)
        // The flags come from EnvironmentChecker for the application context and are copied one by
        // one into a JSON array in the order returned.
        val riskFlags = EnvironmentChecker.getRiskFlags(AppContext.getApplication())
        val appList = JSONArray()
        for (app in riskFlags) {
            appList.put(app)
        }
        body.put(StringDecoder.lookupText(""), appList)
        // elapsedRealtime is monotonic, so the measured cost is not affected by wall-clock
        // changes; the start is taken after the body is built, so body building is not counted.
        val start = SystemClock.elapsedRealtime()
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val config = GameContainer.RoomConfig.parse(response)
                // The cost is measured inside the success lambda, so parsing is not counted but
                // everything before the lambda runs is.
                val cost = SystemClock.elapsedRealtime() - start
                AnalyticsHelper.track(StringDecoder.lookupText(""), JSONObject().apply {
                    put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    put(StringDecoder.lookupText(""), cost)
                })
                // Only a non-null parse result counts as success; the raw reply is reported first
                // so the logged payload matches what was parsed.
                if (config != null) {
                    try {
                        // A null reply falls back to a StringDecoder placeholder; the try block
                        // keeps a failing toString or logger from stopping the callback.
                        val payload = if (response != null) response.toString() else StringDecoder.lookupText("")
                        DebugLogger2.instance.report(StringDecoder.lookupText("") + payload)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    callback.onResult(
                        true,
                        config,
                        StringDecoder.lookupText(""),
                        ""
                    )
                } else {
                    callback.onResult(false, null, StringDecoder.lookupText(""), "")
                }
            }
            .fail { error: VolleyError? ->
                val cost = SystemClock.elapsedRealtime() - start
                AnalyticsHelper.track(StringDecoder.lookupText(""), JSONObject().apply {
                    put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    put(StringDecoder.lookupText(""), cost)
                })
                // A YGServerError supplies its numeric errorCode as the code string, letting
                // callers branch on the server's code; any other error gets the StringDecoder
                // code.
                val ygError = error as? YGServerError
                if (ygError != null) {
                    val message = ygError.message ?: ""
                    callback.onResult(false, null, ygError.errorCode.toString(), message)
                } else {
                    val message = if (error != null) error.message else ""
                    callback.onResult(false, null, StringDecoder.lookupText(""), message)
                }
            }
            .build().request()
    }

    /**
     * WithdrawGearConfig is always constructed on success, from a boolean and an int that default
     * to false and 0 when absent.
     */
    fun fetchWithdrawGearConfig(callback: ResultCallback<WithdrawGearConfig?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val linked = response?.optBoolean(StringDecoder.lookupText(""), false) ?: false
                val gears = response?.optInt(StringDecoder.lookupText(""), 0) ?: 0
                val config = WithdrawGearConfig(linked, gears)
                callback.onResult(
                    true,
                    config,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Posts two ids; the reply body is ignored, and data is a non-null Boolean that simply mirrors
     * success.
     */
    fun checkSupport(userId: Int, itemId: Int, callback: ResultCallback<Boolean>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), userId)
        body.put(StringDecoder.lookupText(""), itemId)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * OssPolicy.fromJson builds the result, and its null result is passed on under success true.
     */
    fun fetchOssPolicy(callback: ResultCallback<OssPolicy?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val policy = OssPolicy.fromJson(response)
                callback.onResult(
                    true,
                    policy,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Ids keep the list order in the array, and an empty list still sends an empty array field.
     */
    fun submitVipIds(vipIds: List<Int>, callback: ResultCallback<Boolean?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        val jsonArray = JSONArray()
        for (id in vipIds) {
            jsonArray.put(id)
        }
        body.put(StringDecoder.lookupText(""), jsonArray)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * QuotaInfo.parse builds the result from the whole reply; failure gives null.
     */
    fun fetchQuotaInfo(callback: ResultCallback<QuotaInfo?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val info = QuotaInfo.parse(response)
                callback.onResult(
                    true,
                    info,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends task type, amount and request id; RewardInfo.parse turns the reply into data. A NaN
     * amount makes put throw before the request.
     */
    fun submitReward(taskType: String, amount: Double, requestId: Int, callback: ResultCallback<RewardInfo?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), taskType)
        body.put(StringDecoder.lookupText(""), amount)
        body.put(StringDecoder.lookupText(""), requestId)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val info = RewardInfo.parse(response)
                callback.onResult(
                    true,
                    info,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends one task type string and returns TypeInfo.parse of the reply, null included.
     */
    fun fetchTypeInfo(taskType: String, callback: ResultCallback<TypeInfo?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), taskType)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val info = TypeInfo.parse(response)
                callback.onResult(
                    true,
                    info,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Shared by all commitSnapshotTypeN methods. The ad fields go into a nested object only when
     * adResponse is given, key and costMs are added only when non-null, and type is always
     * present. For example, type 4 sends the key, the nested object and type but no cost field,
     * while type 6 sends the nested object, the cost and type but no key.
     */
    fun commitSnapshot(key: String? = null, adResponse: AdResponse?, costMs: Long? = null, type: Int, callback: ResultCallback<RewardSnapshot?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        if (adResponse != null) {
            val info = JSONObject()
            info.put(StringDecoder.lookupText(""), adResponse.adSourceType)
            info.put(StringDecoder.lookupText(""), adResponse.ecpm)
            info.put(StringDecoder.lookupText(""), adResponse.positionId)
            info.put(StringDecoder.lookupText(""), adResponse.sessionId)
            info.put(StringDecoder.lookupText(""), adResponse.sourceId)
            info.put(StringDecoder.lookupText(""), adResponse.adCodeId)
            // The six ad fields sit under one nested key here, whereas logAdEvent and reportEcpm
            // put the same fields at the top level.
            body.put(StringDecoder.lookupText(""), info)
        }
        if (key != null) {
            body.put(StringDecoder.lookupText(""), key)
        }
        if (costMs != null) {
            body.put(StringDecoder.lookupText(""), costMs)
        }
        body.put(StringDecoder.lookupText(""), type)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val snapshot = RewardSnapshot.parse(response)
                callback.onResult(
                    true,
                    snapshot,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends one sign field and returns ProductList.parse of the reply; failure gives null, unlike
     * fetchProductList2.
     */
    fun fetchProductList(sign: String, callback: ResultCallback<ProductList?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), sign)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val list = ProductList.parse(response)
                callback.onResult(
                    true,
                    list,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Reports one order id; both outcomes are only written to the info log.
     */
    fun reportEvent(orderId: String) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), orderId)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }
            .fail { error: VolleyError? ->
                var message = ""
                val errorMessage = error?.message
                if (errorMessage != null) {
                    message = errorMessage
                }
                DebugLogger2.instance.info(StringDecoder.lookupText("") + message)
            }
            .build().request()
    }

    /**
     * Both handlers are empty, so the caller gets no outcome and nothing is logged either way.
     */
    fun reportLevel(level: Int) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), level)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? -> }
            .fail { error: VolleyError? -> }
            .build().request()
    }

    /**
     * Posts one id; data mirrors success and the reply body is not read.
     */
    fun checkFlag(vipId: Int, callback: ResultCallback<Boolean>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), vipId)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * A reply that RedBagInfo2.parse cannot turn into an object is reported as a failure with an
     * empty message, so success true always comes with non-null data here.
     */
    fun fetchRedBagInfo(callback: ResultCallback<RedBagInfo2?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(JSONObject())
            .success { response: JSONObject? ->
                val info = RedBagInfo2.parse(response)
                if (info != null) {
                    callback.onResult(
                        true,
                        info,
                        StringDecoder.lookupText(""),
                        ""
                    )
                } else {
                    callback.onResult(false, null, StringDecoder.lookupText(""), "")
                }
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Sends the gear index as a long; success means only that the request itself succeeded, since
     * the reply is not read.
     */
    fun applyWithdraw(gearIndex: Long, callback: ResultCallback<Boolean?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), gearIndex)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response ->
                callback.onResult(
                    true,
                    true,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, false, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * Builds the largest body here: a raw device identifier, the match values, two doubles and the
     * risk-flag list. It then times the request, tracks analytics on both outcomes and labels the
     * parsed RewardConfig with gameElement.
     */
    fun submitMatchResult(code: String, gameElement: String, gameTime: Float, stageDelta: Int, levelDelta: Int, exp1: Double, exp2: Double, callback: ResultCallback<RewardConfig?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        // The identifier is read through GameBusinessSdk.application, while the risk flags and the
        // request use AppContext.getApplication().
        body.put(StringDecoder.lookupText(""), DeviceInfoHelper.getRawIdentifier(GameBusinessSdk.application))
        body.put(StringDecoder.lookupText(""), code)
        body.put(StringDecoder.lookupText(""), gameElement)
        body.put(StringDecoder.lookupText(""), gameTime)
        body.put(StringDecoder.lookupText(""), stageDelta)
        body.put(StringDecoder.lookupText(""), levelDelta)
        body.put(StringDecoder.lookupText(""), exp1)
        body.put(StringDecoder.lookupText(""), exp2)
        val riskFlags = EnvironmentChecker.getRiskFlags(AppContext.getApplication())
        val appList = JSONArray()
        for (app in riskFlags) {
            appList.put(app)
        }
        body.put(StringDecoder.lookupText(""), appList)
        val start = SystemClock.elapsedRealtime()
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val config = RewardConfig.fromJson(response)
                // The safe call sets the label only on a parsed config, so the label of a returned
                // config always equals the gameElement that was sent.
                config?.label = gameElement
                val cost = SystemClock.elapsedRealtime() - start
                AnalyticsHelper.track(StringDecoder.lookupText(""), JSONObject().apply {
                    put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    put(StringDecoder.lookupText(""), cost)
                })
                if (config != null) {
                    try {
                        val payload = if (response != null) response.toString() else StringDecoder.lookupText("")
                        // code, gameElement and the payload are joined with empty separators, so
                        // the logged values run together with no delimiter.
                        DebugLogger2.instance.report(StringDecoder.lookupText("") + code + "" + gameElement + "" + payload)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    callback.onResult(
                        true,
                        config,
                        StringDecoder.lookupText(""),
                        ""
                    )
                } else {
                    callback.onResult(false, null, StringDecoder.lookupText(""), "")
                }
            }
            .fail { error: VolleyError? ->
                val cost = SystemClock.elapsedRealtime() - start
                AnalyticsHelper.track(StringDecoder.lookupText(""), JSONObject().apply {
                    put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    put(StringDecoder.lookupText(""), cost)
                })
                val message = if (error != null) error.message else ""
                // Unlike fetchRoomConfig, YGServerError gets no special case here, so the server
                // error code is not surfaced.
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * channel is used only in the report log line, not in the body; isDebug is sent as 1 or 0. On
     * failure, the callback gets an empty message whatever the error was.
     */
    fun submitPlayRecord(channel: String, task_id2: Long, game_el: String, start_time: Long, game_time: Float, stage_val: Int, level_val: Int, isDebug: Boolean, callback: ResultCallback<RewardConfig?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), task_id2)
        body.put(StringDecoder.lookupText(""), game_el)
        body.put(StringDecoder.lookupText(""), start_time)
        body.put(StringDecoder.lookupText(""), game_time)
        body.put(StringDecoder.lookupText(""), stage_val)
        body.put(StringDecoder.lookupText(""), level_val)
        val riskFlags = EnvironmentChecker.getRiskFlags(AppContext.getApplication())
        val appList = JSONArray()
        for (app in riskFlags) {
            appList.put(app)
        }
        body.put(StringDecoder.lookupText(""), appList)
        // The flag is sent as an int, not as a JSON boolean, which fixes the type the server
        // receives.
        body.put(StringDecoder.lookupText(""), if (isDebug) 1 else 0)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val config = RewardConfig.fromJson(response)
                // As in submitMatchResult, the label is set only when parsing produced a config.
                config?.label = game_el
                if (config != null) {
                    try {
                        val payload = if (response != null) response.toString() else StringDecoder.lookupText("")
                        DebugLogger2.instance.report(StringDecoder.lookupText("") + channel + "" + game_el + "" + payload)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    callback.onResult(
                        true,
                        config,
                        StringDecoder.lookupText(""),
                        ""
                    )
                } else {
                    callback.onResult(
                        false,
                        null,
                        StringDecoder.lookupText(""),
                        ""
                    )
                }
            }
            .fail { error: VolleyError? ->
                error?.message
                // The error's message is read and not used, so callers get no error text from this
                // method.
                callback.onResult(
                    false,
                    null,
                    StringDecoder.lookupText(""),
                    ""
                )
            }
            .build().request()
    }

    /**
     * Same body as submitMatchResult without the risk flags, and with no timing or analytics; the
     * parsed config is labelled and reported the same way.
     */
    fun fetchRewardConfigWithValues(code: String, gameElement: String, gameTime: Float, stageDelta: Int, levelDelta: Int, exp1: Double, exp2: Double, callback: ResultCallback<RewardConfig?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), DeviceInfoHelper.getRawIdentifier(GameBusinessSdk.application))
        body.put(StringDecoder.lookupText(""), code)
        body.put(StringDecoder.lookupText(""), gameElement)
        body.put(StringDecoder.lookupText(""), gameTime)
        body.put(StringDecoder.lookupText(""), stageDelta)
        body.put(StringDecoder.lookupText(""), levelDelta)
        body.put(StringDecoder.lookupText(""), exp1)
        body.put(StringDecoder.lookupText(""), exp2)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val config = RewardConfig.fromJson(response)
                config?.label = gameElement
                if (config != null) {
                    try {
                        val payload = if (response != null) response.toString() else StringDecoder.lookupText("")
                        DebugLogger2.instance.report(StringDecoder.lookupText("") + code + "" + gameElement + "" + payload)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    callback.onResult(
                        true,
                        config,
                        StringDecoder.lookupText(""),
                        ""
                    )
                } else {
                    callback.onResult(false, null, StringDecoder.lookupText(""), "")
                }
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(false, null, StringDecoder.lookupText(""), message)
            }
            .build().request()
    }

    /**
     * The smallest RewardConfig variant: no extra doubles, no risk flags, no payload report. A
     * null parse result is still turned into a failure.
     */
    fun fetchRewardConfig(code: String, gameElement: String, gameTime: Float, stageDelta: Int, levelDelta: Int, callback: ResultCallback<RewardConfig?>) {
        val url = UrlUtils.buildUrl(apiBase(), StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val body = JSONObject()
        body.put(StringDecoder.lookupText(""), DeviceInfoHelper.getRawIdentifier(GameBusinessSdk.application))
        body.put(StringDecoder.lookupText(""), code)
        body.put(StringDecoder.lookupText(""), gameElement)
        body.put(StringDecoder.lookupText(""), gameTime)
        body.put(StringDecoder.lookupText(""), stageDelta)
        body.put(StringDecoder.lookupText(""), levelDelta)
        RequestBuilder2.create(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .jsonBody(body)
            .success { response: JSONObject? ->
                val config = RewardConfig.fromJson(response)
                config?.label = gameElement
                if (config != null) {
                    callback.onResult(
                        true,
                        config,
                        StringDecoder.lookupText(""),
                        ""
                    )
                } else {
                    callback.onResult(
                        false,
                        null,
                        StringDecoder.lookupText(""),
                        ""
                    )
                }
            }
            .fail { error: VolleyError? ->
                val message = if (error != null) error.message else ""
                callback.onResult(
                    false,
                    null,
                    StringDecoder.lookupText(""),
                    message
                )
            }
            .build().request()
    }

    // Logs the outcome of a snapshot commit.
    class LoggingCallback(private val adResponse: AdResponse) : ResultCallback<RewardSnapshot?> {

        /**
         * Only success with non-null data counts as a good commit; success with null data goes to
         * the report channel with the session id, just as a transport failure does.
         */
        override fun onResult(success: Boolean, data: RewardSnapshot?, code: String?, message: String?) {
            if (success && data != null) {
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            } else {
                // A null message becomes an empty string so the report line ends after the
                // full-width colon instead of with the text null.
                val messageText = if (message != null) message else ""
                DebugLogger2.instance.report(StringDecoder.lookupText("") + adResponse.sessionId + '\uff1a' + messageText)
            }
        }
    }

    // Logs the outcome of a snapshot commit, then passes it on.
    class ForwardingCallback(
        private val adResponse: AdResponse,
        private val callback: ResultCallback<RewardSnapshot?>
    ) : ResultCallback<RewardSnapshot?> {

        /**
         * Logs by the same rule as LoggingCallback, then forwards, so the wrapped callback's
         * behaviour is unchanged.
         */
        override fun onResult(success: Boolean, data: RewardSnapshot?, code: String?, message: String?) {
            if (success && data != null) {
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            } else {
                val messageText = if (message != null) message else ""
                DebugLogger2.instance.report(StringDecoder.lookupText("") + adResponse.sessionId + '\uff1a' + messageText)
            }
            // The original four arguments are passed through unchanged, including null data and a
            // null message, after the log line is written.
            callback.onResult(success, data, code, message)
        }
    }
}
