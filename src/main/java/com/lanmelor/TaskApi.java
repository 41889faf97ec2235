/*
 * Wraps backend endpoints as static methods. Each one builds a JSON body, sends it through
 * RequestBuilder2 and hands a typed result to a ResultCallback. Every call joins the configured
 * prefix, the shared apiUrl segment and its own endpoint name into a URL, fills a JSONObject from
 * its arguments, attaches success and error handlers, then builds and sends. Replies become
 * objects through Gson with the exclude-null factory, through the shared kotlinx Json instance, or
 * through GameJsonParser, depending on the target type. Callbacks receive a success flag, the
 * data, a looked-up text and an error text. The only state kept across calls is the AdStateManager
 * flag used by sendEventLog.
 */
package com.lanmelor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daltatix.yhyyb.bean.GameV2BannerBean;
import com.daltatix.yhyyb.bean.GameV2Bean;
import com.daltatix.yhyyb.bean.GameV2CategoryAreaResBean;
import com.daltatix.yhyyb.bean.GameV2CategoryResBean;
import com.daltatix.yhyyb.bean.GameV2CenterBean;
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean;
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean;
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean;
import com.daltatix.yhyyb.bean.GameWidgetResBean;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.GsonExcludeNullFactory;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskApi {

    /**
     * Shared path segment placed between the prefix and each endpoint name. Because it is static
     * final, it is looked up once when the class initialises and then reused by every request.
     * Several methods declare a local variable also named apiUrl, which shadows this field, so
     * those methods refer to the field as TaskApi.apiUrl.
     */
    private static final String apiUrl = StringDecoder.lookupText("");


    /**
     * 请求小组件数据，并将结果解析为 {@link GameWidgetResBean} 后回调。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchGameWidget(ResultCallback<GameWidgetResBean> callback) {
        // The prefix is fetched from AppConfig on every call instead of being stored in a field,
        // so each request uses whatever prefix is configured at the moment its URL is built.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // This endpoint takes no parameters, so an empty object is sent as the body.
        JSONObject requestJson = new JSONObject();
        // The chain must end with build() before send() is called. The success and error handlers
        // given here run only when a reply or an error comes back, which is after this method has
        // already returned.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(requestJson)
                .onSuccess(response -> {
                    // The reply object is turned back into text so that Gson can map it onto the
                    // bean class.
                    String json = response.toString();
                    // A new Gson instance is built for each reply, with GsonExcludeNullFactory
                    // registered around a plain Gson. fromJson reports text that does not fit the
                    // bean by throwing from inside this handler.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    // Success is reported as soon as parsing returns. No status field in the reply
                    // is checked first.
                    callback.onResult(
                            true,
                            gson.fromJson(json, GameWidgetResBean.class),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    // A null error object is turned into an empty message instead of causing a
                    // NullPointerException. getMessage itself can still return null.
                    String errorMessage = error != null ? error.getMessage() : "";
                    // On failure the bean is null and the error text travels in the fourth
                    // argument.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求游戏活动配置，并将结果解析为 {@link GameActivityBean} 后回调。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchConfig(@NonNull ResultCallback<GameActivityBean> callback) {
        // Only the endpoint name differs from the other calls; the prefix and the shared segment
        // are the same for all of them.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Nothing is sent but an empty object, so the server gets no arguments for this
        // configuration read.
        JSONObject requestJson = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(requestJson)
                .onSuccess(response -> {
                    // The reply is turned into text because the kotlinx decoder works on strings,
                    // not on JSONObject.
                    String json = response.toString();
                    // Decoding uses the shared Json instance from KotlinxSerializationUtils
                    // together with the generated serializer of GameActivityBean. decodeFromString
                    // throws a SerializationException when the text does not match that type.
                    callback.onResult(
                            true,
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(GameActivityBean.Companion.serializer(), json),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    // The error message is passed on as it is, so callers can show or log the
                    // cause reported by the request layer.
                    String errorMessage = error != null ? error.getMessage() : "";
                    callback.onResult(
                            false,
                            null,
                            StringDecoder.lookupText(""),
                            errorMessage
                    );
                })
                .build();
        // Sends the request. The callback fires later, from one of the two handlers above.
        dataSender.send();
    }


    /**
     * 根据键名向后端请求对应的字符串值。
     *
     * @param key 需要查询的键名。
     * @param callback 异步回调，返回是否成功、数据内容以及错误信息。
     */
    public static void fetchStringByKey(@NonNull String key,
                                        @NonNull ResultCallback<String> callback) {
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // The key passed in is the only field of the body.
        JSONObject payload = new JSONObject();
        // On Android's org.json, put(String, Object) throws JSONException only when the name is
        // null. A null value would drop the field instead, but the key is declared @NonNull here.
        try {
            payload.put(StringDecoder.lookupText(""), key);
        } catch (Exception exception) {
            exception.printStackTrace();
            // A failure while building the body returns an empty string instead of null, matching
            // the empty default used on the success path, and the method returns before any
            // request is made.
            callback.onResult(false, "", StringDecoder.lookupText(""), exception.getMessage());
            return;
        }

        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Starts out empty, so a null reply and a missing field both end in an empty
                    // string.
                    String value = "";
                    // isNull is true both when the field is absent and when it holds JSON null.
                    // The check comes first because optString on a JSON null returns the text
                    // "null" instead of the fallback. For example, a reply with that field set to
                    // null yields "" and not "null".
                    if (response != null && !response.isNull(StringDecoder.lookupText(""))) {
                        value = response.optString(StringDecoder.lookupText(""), "");
                    }
                    // Success is true whenever a reply arrives, even when the value is empty, so
                    // callers must test the string themselves.
                    callback.onResult(true, value, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Unlike the calls that return objects, failure here passes an empty string as
                    // data, so callers never receive a null String from this method.
                    callback.onResult(false, "", StringDecoder.lookupText(""), errMsg);
                })
                .build();
        sender.send();
    }


    /**
     * 根据标识请求单个游戏数据，并解析为 {@link GameV2Bean}。
     * 构建请求体失败时先回调失败，但仍会发出请求。
     *
     * @param key 请求参数。
     * @param callback 请求结果回调。
     */
    public static void fetchGame(String key, @NonNull ResultCallback<GameV2Bean> callback) {
        // The key is sent to its own endpoint; the URL is built before the body so both are ready
        // when the builder chain starts.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Under Android's org.json, putting a null value removes the name. A null key therefore
        // sends an empty body instead of throwing.
        JSONObject payload = new JSONObject();
        try {
            // The key becomes the only field of the request.
            payload.put(StringDecoder.lookupText(""), key);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
        }
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply is turned into text for Gson, which maps it onto GameV2Bean.
                    String json = response.toString();
                    // Uses the same Gson setup as the other GameV2 parsers: a fresh instance with
                    // the exclude-null factory wrapped around a plain Gson.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    // An empty reply object {} parses to a bean whose fields keep their defaults,
                    // and that is still reported as success.
                    callback.onResult(true, gson.fromJson(json, GameV2Bean.class), StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes null for the bean, together with the request layer's message.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();
        sender.send();
    }


    /**
     * 根据单个键从服务器获取对应的 {@link VideoEntry}。
     *
     * @param key 请求参数。
     * @param callback 回调接口，可为空。
     */
    public static void fetchItemByKey(String key, ResultCallback<VideoEntry> callback) {
        // This local variable shadows the class field of the same name, which is why the field is
        // written as TaskApi.apiUrl on the next line.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // The body holds only the key; no paging or filter fields go with this lookup.
        JSONObject bodyParam = new JSONObject();
        try {
            // Only JSONException is caught and then ignored. If this put fails, the request still
            // goes out with an empty body and no callback marks the failure.
            bodyParam.put(StringDecoder.lookupText(""), key);
        } catch (JSONException ignored) {
        }
        // This request is sent even when the callback is null. The null checks sit inside the
        // handlers, so only the result is thrown away.
        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(bodyParam)
                .onSuccess(response -> {
                    // A null callback means the reply is not even decoded; decoding happens only
                    // when someone is listening.
                    if (callback != null) {
                        // Decodes the whole reply with the generated VideoEntry serializer from
                        // the shared Json instance.
                        VideoEntry item = KotlinxSerializationUtils.Companion.getJson().decodeFromString(VideoEntry.Companion.serializer(), response.toString());
                        // Success comes only from the decoded item being non-null; no status field
                        // in the reply is examined.
                        boolean success = item != null;
                        callback.onResult(
                                success,
                                item,
                                StringDecoder.lookupText(success ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    // The same null guard as the success path, so a fire-and-forget call with a
                    // null callback never throws here.
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        // Failure passes null data together with the error text.
                        callback.onResult(false, null, StringDecoder.lookupText(""), errorMsg);
                    }
                })
                .build();
        request.send();
    }


    /**
     * 根据分页与筛选参数获取游戏大厅列表。
     * 第一段请求参数构建失败时先回调失败，但仍继续执行。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchGameCenter(int pageNum,
                                       int pageSize,
                                       int queryType,
                                       int orderType,
                                       @NonNull String channel,
                                       @NonNull ResultCallback<GameV2CenterBean> callback) {
        // All the filter arguments below go to the same endpoint; only the body distinguishes the
        // query.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Built in two steps: a constant field first, then the arguments.
        JSONObject payload = new JSONObject();
        try {
            // A constant 1 is written in its own try block, ahead of the paging and filter fields.
            payload.put(StringDecoder.lookupText(""), 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
        }
        // The paging and filter values are written as given, with no range checks. For example,
        // pageNum 0 or a negative pageSize reaches the server unchanged.
        try {
            // pageNum and pageSize are ints, so put cannot throw on their values. This block fails
            // only if a looked-up name is null.
            payload.put(StringDecoder.lookupText(""), pageNum);
            payload.put(StringDecoder.lookupText(""), pageSize);
            payload.put(StringDecoder.lookupText(""), queryType);
            payload.put(StringDecoder.lookupText(""), orderType);
            // channel is declared @NonNull. A null channel would remove the field under Android's
            // org.json instead of throwing.
            payload.put(StringDecoder.lookupText(""), channel);
            // A second constant 1 closes the body, after the caller's arguments.
            payload.put(StringDecoder.lookupText(""), 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            // In this second block a failure returns before sending, so only the first block can
            // call back and still carry on.
            return;
        }
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Parsed with the exclude-null Gson setup shared by all the GameV2CenterBean
                    // methods in this class.
                    Gson gsonParser = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();

                    // Success is reported for any reply that parses; an empty list in the bean
                    // still counts as success.
                    callback.onResult(
                            true,
                            gsonParser.fromJson(response.toString(), GameV2CenterBean.class),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    // Failure passes a null bean and the error text.
                    String message = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        requestSender.send();
    }


    /**
     * 校验当前会话是否有效（GET 请求）。
     *
     * @param callback 校验结果回调，可为空；有效时携带原始响应文本。
     */
    public static void checkSessionValid(ResultCallback<String> callback) {
        // Session check endpoint; unlike most calls here it is sent as GET.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // An empty object is handed to the builder even though the method is GET. How a GET body
        // is handled is left to RequestBuilder2.
        JSONObject payload = new JSONObject();
        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.GET)
                .body(payload)
                .onSuccess(response -> {
                    // With a null callback the reply is ignored, but the request has still been
                    // sent.
                    if (callback != null) {
                        // Starts false, so a null reply counts as an invalid session.
                        boolean valid = false;
                        if (response != null) {
                            // A missing or non-numeric status gives -1, which fails the test on
                            // the next line.
                            int code = response.optInt(StringDecoder.lookupText(""), -1);
                            // Both conditions must hold: the status is above zero and the string
                            // field is non-empty. For example, status 1 with an empty field gives
                            // false, status 0 with the field set gives false, and status 2 with
                            // the field set gives true.
                            valid = code > 0 && !TextUtils.isEmpty(response.optString(StringDecoder.lookupText("")));
                        }
                        // Only a valid session passes the raw reply text. An invalid one passes
                        // null with success false, even though the request itself completed.
                        callback.onResult(
                                valid,
                                valid ? response.toString() : null,
                                StringDecoder.lookupText(valid ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    // The error path is also guarded against a null callback.
                    if (callback != null) {
                        String message = error != null ? error.getMessage() : "";
                        // A transport error is reported the same way as an invalid session, except
                        // that the error text is filled in.
                        callback.onResult(false, null, StringDecoder.lookupText(""), message);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1.0f))
                .build();
        request.send();
    }


    /**
     * 请求数据并解析为 {@link Description}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchDescription(@NonNull ResultCallback<Description> callback) {
        // The field is written out in full here, although no local variable shadows it in this
        // method.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body: the description is fetched without arguments.
        JSONObject payload = new JSONObject();
        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String jsonText = response.toString();
                    // Decoding uses Description's generated serializer. Success is reported
                    // without checking any field of the reply.
                    callback.onResult(
                            true,
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(Description.Companion.serializer(), jsonText),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        request.send();
    }


    /**
     * 根据后端返回的状态码和布尔标记判断功能是否启用；状态码为 2 时才读取标记。
     *
     * @param callback 返回启用状态的回调。
     */
    public static void isFeatureEnabled(ResultCallback<Boolean> callback) {
        // The local apiUrl hides the field, so the field is reached through the class name.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // No parameters go with the feature check.
        JSONObject payload = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Starts disabled; a null reply, or any status other than 2, leaves it false.
                    boolean isEnabled = false;
                    if (response != null) {
                        // A missing status falls back to 1, which is not 2, so the flag is never
                        // read from a reply that has no status.
                        int code = response.optInt(StringDecoder.lookupText(""), 1);
                        // Only status 2 lets the flag through. For example, status 2 with the flag
                        // true gives true, status 2 with no flag gives false, and status 1 with
                        // the flag true gives false.
                        if (code == 2) {
                            // optBoolean also accepts the strings "true" and "false"; anything
                            // else falls back to false.
                            isEnabled = response.optBoolean(StringDecoder.lookupText(""), false);
                        }
                    }
                    // success is true for any reply, so a false value means disabled or not
                    // reported, not that the request failed.
                    callback.onResult(
                            true,
                            isEnabled,
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // On error the value is false instead of null, so callers can unbox it safely
                    // and use the success flag to tell the two kinds of false apart.
                    callback.onResult(false, false, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        requestSender.send();
    }


    /**
     * 请求数据并解析为 {@link SearchData}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchSearchData(@NonNull ResultCallback<SearchData> callback) {
        // The search data endpoint is called without arguments.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The body is left empty; the server decides what search data to return.
        JSONObject payload = new JSONObject();

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply text goes straight to the SearchData serializer.
                    String raw = response.toString();
                    // Success is reported as soon as decoding returns.
                    callback.onResult(
                            true,
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(SearchData.Companion.serializer(), raw),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();

        dataSender.send();
    }


    /**
     * 根据分页参数和关键字获取游戏大厅列表。
     *
     * @param pageNumber 页码。
     * @param pageSize 每页条数。
     * @param keyword 关键字。
     * @param gameCenterCallback 请求结果回调。
     */
    public static void fetchGameCenterByParams(int pageNumber,
                                               int pageSize,
                                               String keyword,
                                               @NonNull ResultCallback<GameV2CenterBean> gameCenterCallback) {
        // The keyword search goes to its own endpoint, separate from fetchGameCenter.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds the keyword followed by the two paging values.
        JSONObject requestBody = new JSONObject();
        try {
            // The keyword is written first. A null keyword removes the field under Android's
            // org.json instead of throwing, so a null search sends only the paging values.
            requestBody.put(StringDecoder.lookupText(""), keyword);
            // The page number and page size are written unchanged, without bounds checks.
            requestBody.put(StringDecoder.lookupText(""), pageNumber);
            requestBody.put(StringDecoder.lookupText(""), pageSize);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Fails before sending, and passes the exception's message as the error text.
            gameCenterCallback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The same exclude-null Gson setup as the other GameV2CenterBean calls.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();

                    // The parsed bean is delivered with success true whatever its contents.
                    gameCenterCallback.onResult(
                            true,
                            gson.fromJson(response.toString(), GameV2CenterBean.class),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // On error the bean is null and the message comes from the request layer.
                    gameCenterCallback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();

        dataSender.send();
    }


    /**
     * 根据两个整型参数请求 {@link GameListData}，参数写入失败时忽略。
     *
     * @param resultCallback 结果回调，可为空。
     */
    public static void fetchGameList(int pageNumber,
                                     int pageSize,
                                     ResultCallback<GameListData> resultCallback) {
        // The local name hides the field, so the field is written TaskApi.apiUrl.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );

        // The two ints make up the whole body.
        JSONObject payload = new JSONObject();
        // Only JSONException is caught and ignored. ints cannot make put throw, so this matters
        // only for a null name, and the request is sent anyway.
        try {
            payload.put(StringDecoder.lookupText(""), pageNumber);
            payload.put(StringDecoder.lookupText(""), pageSize);
        } catch (JSONException ignored) {
        }

        // Unlike most calls here, this one sets a retry policy of (10000, 1, 1f) before build().
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(responseJson -> {
                    // With no callback the reply is not parsed at all.
                    if (resultCallback != null) {
                        // GameJsonParser maps the JSONObject directly, without turning it into
                        // text first.
                        GameListData data = GameJsonParser.parseGameList(responseJson);
                        // Success depends only on the parser returning an object, so a reply the
                        // parser rejects becomes success false with null data.
                        boolean isSuccess = data != null;
                        resultCallback.onResult(
                                isSuccess,
                                data,
                                StringDecoder.lookupText(isSuccess ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (resultCallback != null) {
                        String errMsg = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        resultCallback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                errMsg
                        );
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();

        requestSender.send();
    }


    /**
     * 根据两个整型参数请求 {@link GameListData}。
     *
     * @param pageNumber 第一个参数。
     * @param pageSize 第二个参数。
     * @param resultCallback 结果回调，可为空。
     */
    public static void fetchGameListPage(int pageNumber,
                                         int pageSize,
                                         ResultCallback<GameListData> resultCallback) {
        // Shadowing local again; the field is reached through TaskApi.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );

        // Same two paging fields as fetchGameList, but a build failure is reported here.
        JSONObject payload = new JSONObject();
        try {
            // Written unchanged; for example, 1 and 20 become the two body values with no
            // adjustment.
            payload.put(StringDecoder.lookupText(""), pageNumber);
            payload.put(StringDecoder.lookupText(""), pageSize);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback may be null, so the body failure is reported only when a listener
            // exists.
            if (resultCallback != null) {
                resultCallback.onResult(
                        false,
                        null,
                        StringDecoder.lookupText(""),
                        exception.getMessage()
                );
            }
            // Returns without sending once the body could not be built.
            return;
        }

        // Uses the same (10000, 1, 1f) retry policy as fetchGameList.
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(responseJson -> {
                    if (resultCallback != null) {
                        // Parsing and the success rule are the same as in fetchGameList.
                        GameListData data = GameJsonParser.parseGameList(responseJson);
                        boolean isSuccess = data != null;
                        resultCallback.onResult(
                                isSuccess,
                                data,
                                StringDecoder.lookupText(isSuccess ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (resultCallback != null) {
                        String errMsg = error != null ? error.getMessage() : "";
                        resultCallback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                errMsg
                        );
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();

        requestSender.send();
    }


    /**
     * 根据分页参数和关键字请求数据，并解析为 {@link SettingsHolder}。
     *
     * @param callback 数据回调。
     */
    public static void fetchSettingsHolder(int pageNumber,
                                           int pageSize,
                                           String keyword,
                                           @NonNull ResultCallback<SettingsHolder> callback) {
        // Keyword and paging go to the settings endpoint.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // The body carries one string and two ints.
        JSONObject payload = new JSONObject();
        try {
            // A null keyword drops its field instead of throwing, under Android's org.json.
            payload.put(StringDecoder.lookupText(""), keyword);
            payload.put(StringDecoder.lookupText(""), pageNumber);
            payload.put(StringDecoder.lookupText(""), pageSize);
        } catch (Exception exception) {
            exception.printStackTrace();
            // A body failure reports null data with the exception message, then stops.
            callback.onResult(
                    false,
                    null,
                    StringDecoder.lookupText(""),
                    exception.getMessage()
            );
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply becomes text for the SettingsHolder serializer.
                    String raw = response.toString();

                    // Decoded with the shared kotlinx Json instance; success is set once decoding
                    // returns.
                    callback.onResult(
                            true,
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(SettingsHolder.Companion.serializer(), raw),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();

        dataSender.send();
    }


    /**
     * 从后端响应中读取一个长整型值，缺省为 0。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchLongValue(@NonNull ResultCallback<Long> callback) {
        // The URL is built on one line but follows the same three-part scheme as the other calls.
        String url = UrlUtils.buildUrl(AppConfig.getUrlPrefix(), apiUrl, StringDecoder.lookupText(""));
        // Empty request; the long value is read from whatever the server returns.
        JSONObject req = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(req)
                .onSuccess(res -> {
                    // Starts at 0, so a null reply gives 0.
                    long value = 0L;
                    if (res != null) {
                        // optLong takes numeric strings and truncates fractions. For example, 12.9
                        // becomes 12, while a missing or unparsable field gives 0.
                        value = res.optLong(StringDecoder.lookupText(""), 0L);
                    }
                    // Success is true even when the value came from the default, so 0 can mean
                    // either zero or absent.
                    callback.onResult(true, value, StringDecoder.lookupText(""), "");
                })
                .onError(err -> {
                    String msg = err != null ? err.getMessage() : "";
                    // The error path also passes 0, so unboxing the Long never meets a null.
                    callback.onResult(false, 0L, StringDecoder.lookupText(""), msg);
                })
                .build();
        sender.send();
    }


    /**
     * 收集本地应用包名列表并上传到服务端，返回 {@link ProductListInfo}。
     *
     * @param callback 结果回调。
     */
    public static void uploadInstalledApps(@NonNull ResultCallback<ProductListInfo> callback) {
        // Upload endpoint for the package names gathered below.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Root object that will hold the array of names.
        JSONObject root = new JSONObject();
        try {
            // EnvironmentChecker supplies the names. Any exception it throws, or a null list that
            // then fails at size(), is caught below.
            List<String> riskPkgs = EnvironmentChecker.INSTANCE.getRiskFlags(AppContext.getContext());
            // Names are copied in list order. An empty list still sends an empty array, so the
            // field is present either way.
            JSONArray pkgArray = new JSONArray();

            for (int index = 0; index < riskPkgs.size(); index++) {
                pkgArray.put(riskPkgs.get(index));
            }
            // The array is attached under a single looked-up name.
            root.put(StringDecoder.lookupText(""), pkgArray);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Failure while gathering or building passes null data with the exception message and
            // stops before sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), ex.getMessage());
            return;
        }

        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(root)
                .onSuccess(response -> {
                    // The reply becomes text for the ProductListInfo serializer.
                    String raw = response.toString();
                    // Success is set once decoding returns, whatever the list contains.
                    callback.onResult(
                            true,
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(ProductListInfo.Companion.serializer(), raw),
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        sender.send();
    }


    /**
     * 以长整型参数请求字符串内容，结果为空时视为失败。
     *
     * @param apiCommand 请求参数。
     * @param callback 请求结果回调，可为空。
     */
    public static void fetchStringByLong(long apiCommand,
                                         ResultCallback<String> callback) {
        // The long argument is sent to its own endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The body holds only the long argument.
        JSONObject requestBody = new JSONObject();
        try {
            // A long value cannot make put throw, so the ignored catch covers only a null name,
            // and the request is sent anyway.
            requestBody.put(StringDecoder.lookupText(""), apiCommand);
        } catch (JSONException ignored) {
        }
        // Sent with the (10000, 1, 1f) retry policy set further down the chain.
        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // With a null callback the reply is ignored.
                    if (callback != null) {
                        // A null reply and a missing field both give an empty string.
                        String value = response != null
                                ? response.optString(StringDecoder.lookupText(""), "")
                                : "";
                        // Unlike fetchStringByKey, an empty value makes success false. For
                        // example, a reply with the field set to "abc" succeeds with "abc", and
                        // one without the field fails with "".
                        boolean success = !TextUtils.isEmpty(value);
                        callback.onResult(
                                success,
                                value,
                                StringDecoder.lookupText(success ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        // On error the data is null, not the empty string used when the value is
                        // empty.
                        callback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                errorMsg
                        );
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();
        request.send();
    }


    /**
     * 请求数据并解析为 {@link ShowLimit}。
     *
     * @param callback 获取结果回调。
     */
    public static void fetchShowLimit(@NonNull ResultCallback<ShowLimit> callback) {
        // Show-limit endpoint, called without arguments.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply text feeds the ShowLimit serializer.
                    String raw = response.toString();
                    // decodeFromString throws on text that does not match ShowLimit; that
                    // exception leaves this handler instead of reaching the callback.
                    ShowLimit limit = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ShowLimit.Companion.serializer(), raw);
                    // A decoded limit is reported with success true.
                    callback.onResult(true, limit, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        requestSender.send();
    }


    /**
     * 拉取搜索信息并解析为 {@link GameV2SearchInfoBean}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchSearchInfo(@NonNull ResultCallback<GameV2SearchInfoBean> callback) {
        // Search-info endpoint; fetchSearchHotInfo parses the same bean type from a different
        // endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The builder is kept in a variable and create() is called on a separate line.
                    // The resulting Gson is set up the same way as in the other bean parsers.
                    GsonBuilder builder = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gsonInstance = builder.create();

                    // The whole reply is mapped onto GameV2SearchInfoBean.
                    GameV2SearchInfoBean result = gsonInstance.fromJson(response.toString(), GameV2SearchInfoBean.class);

                    // Success is reported once mapping returns.
                    callback.onResult(true, result, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();

        dataSender.send();
    }


    /**
     * 将开关状态以 0/1 提交到服务器，并将返回解析为 {@link GameActivityBean}。
     *
     * @param enableSwitch 开关状态。
     * @param callback 异步回调。
     */
    public static void updateSwitch(boolean enableSwitch,
                                    @NonNull ResultCallback<GameActivityBean> callback) {
        // Switch update endpoint; the reply comes back as the same bean type that fetchConfig
        // returns.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The body holds a single flag field.
        JSONObject payload = new JSONObject();
        // The boolean is sent as an int: true becomes 1 and false becomes 0.
        int stateFlag = enableSwitch ? 1 : 0;
        try {
            // An int value cannot make put throw; the catch covers only a null name.
            payload.put(StringDecoder.lookupText(""), stateFlag);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then returns without sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply is turned into text.
                    String raw = response.toString();
                    // Decoded with GameActivityBean's serializer, so callers get the updated
                    // configuration in the same shape as fetchConfig.
                    GameActivityBean parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(GameActivityBean.Companion.serializer(), raw);
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMsg);
                })
                .build();
        requestSender.send();
    }


    /**
     * 拉取另一组搜索信息并解析为 {@link GameV2SearchInfoBean}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchSearchHotInfo(@NonNull ResultCallback<GameV2SearchInfoBean> callback) {
        // Same bean type as fetchSearchInfo, but a different endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory, as in fetchSearchInfo.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2SearchInfoBean.
                    GameV2SearchInfoBean info = gson.fromJson(response.toString(), GameV2SearchInfoBean.class);
                    // Success is reported once mapping returns.
                    callback.onResult(true, info, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMsg);
                })
                .build();
        sender.send();
    }


    /**
     * 请求列表并解析为 {@link VideoListResponse}。
     *
     * @param callback 异步回调。
     */
    public static void fetchVideoList(@NonNull ResultCallback<VideoListResponse> callback) {
        // Video list endpoint, called without arguments.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject body = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(res -> {
                    // The reply becomes text for the kotlinx decoder.
                    String json = res.toString();
                    // Decoded with VideoListResponse's serializer from the shared Json instance.
                    VideoListResponse parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(VideoListResponse.Companion.serializer(), json);
                    // A decoded list is reported with success true, even if it holds no entries.
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(err -> {
                    String msg = err != null ? err.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                })
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link GameChangeInfo}；响应为空时回调失败。
     *
     * @param callback 请求回调。
     */
    public static void fetchGameChangeInfo(@NonNull ResultCallback<GameChangeInfo> callback) {
        // Change-info endpoint, called without arguments.
        String endpoint = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(endpoint)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // length() counts the reply's top-level names. A null reply and an empty
                    // object {} are both reported as failure without decoding.
                    if (response != null && response.length() > 0) {
                        String rawJson = response.toString();
                        // Only a reply with at least one name reaches the GameChangeInfo
                        // serializer.
                        GameChangeInfo changeInfo = KotlinxSerializationUtils.Companion.getJson().decodeFromString(GameChangeInfo.Companion.serializer(), rawJson);
                        callback.onResult(true, changeInfo, StringDecoder.lookupText(""), "");
                    } else {
                        // Here the fourth argument is empty, whereas the error handler passes the
                        // error's message.
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    // Transport failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                })
                .build();
        requestSender.send();
    }


    /**
     * 将 {@link VideoEntry} 的标识值提交到服务端。
     *
     * @param entry    需要提交的记录。
     * @param callback 操作结果回调。
     */
    public static void updateUserField(VideoEntry entry, @NonNull ResultCallback<Boolean> callback) {
        // The entry's id is sent to this endpoint.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The body holds only the id.
        JSONObject payload = new JSONObject();
        try {
            // A null entry throws NullPointerException at getId(). The broad catch turns that into
            // a failure callback carrying the exception message.
            payload.put(StringDecoder.lookupText(""), entry.getId());
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, false, StringDecoder.lookupText(""), exception.getMessage());
            // Returns before sending when the id could not be written.
            return;
        }
        // Any reply counts as success with the data Boolean true; the reply body is not looked at.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> callback.onResult(true, true, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes false as data, so the Boolean can be unboxed without a null
                    // check.
                    callback.onResult(false, false, StringDecoder.lookupText(""), errMsg);
                })
                .build();
        dataSender.send();
    }


    /**
     * 发送无参数请求，收到响应即视为成功。
     *
     * @param callback 操作结果回调。
     */
    public static void sendHeartbeat(@NonNull ResultCallback<Boolean> callback) {
        // Heartbeat endpoint; nothing from the reply is used.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        // Any reply, whatever its contents, is reported as success with true.
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> callback.onResult(true, true, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes false and the error text.
                    callback.onResult(false, false, StringDecoder.lookupText(""), message);
                })
                .build();
        sender.send();
    }


    /**
     * 将支付宝登录结果提交到后端进行绑定。
     *
     * @param aliResult        支付宝登录结果，为空时不附加字段。
     * @param resultCallback   绑定结果回调，可为空。
     */
    public static void bindAliAccount(AliLoginResult aliResult,
                                      ResultCallback<String> resultCallback) {
        // Binding endpoint for the Alipay login result.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds at most one field, the Alipay user id.
        JSONObject payload = new JSONObject();
        try {
            // With a null login result the body stays empty, and the request is still sent.
            if (aliResult != null) {
                // A null user id removes the field under Android's org.json.
                payload.put(StringDecoder.lookupText(""), aliResult.getAliUserId());
            }
        } catch (JSONException ignored) {
        }

        // This request has no retry policy, unlike bindWxAccount.
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    if (resultCallback != null) {
                        // Success only means a non-null reply arrived; the reply is not parsed.
                        boolean isSuccess = response != null;
                        // The data argument is null on both paths of this method, so callers can
                        // read only the flag and the texts.
                        resultCallback.onResult(
                                isSuccess,
                                null,
                                StringDecoder.lookupText(isSuccess ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (resultCallback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        resultCallback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                errorMsg
                        );
                    }
                })
                .build();

        requestSender.send();
    }


    /**
     * 以标志位和标识字符串请求 {@link GameDetail}。
     *
     * @param callback 结果回调，可为空。
     */
    public static void fetchGameDetail(boolean resendFlag,
                                       String identifier,
                                       ResultCallback<GameDetail> callback) {
        // Detail endpoint taking a flag and an identifier.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // The body holds the flag followed by the identifier.
        JSONObject payload = new JSONObject();
        try {
            // The boolean is sent as 1 or 0.
            payload.put(StringDecoder.lookupText(""), resendFlag ? 1 : 0);
            // A null identifier drops that field under Android's org.json.
            payload.put(StringDecoder.lookupText(""), identifier);
        } catch (JSONException ignored) {
        }

        // Sent with the (10000, 1, 1f) retry policy added later in the chain.
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // With a null callback the reply is not parsed.
                    if (callback != null) {
                        // GameJsonParser maps the JSONObject directly.
                        GameDetail detail = GameJsonParser.parseGameDetail(response);
                        // Success follows the parser's result: a null detail gives success false
                        // with null data.
                        boolean isSuccess = detail != null;
                        callback.onResult(
                                isSuccess,
                                detail,
                                StringDecoder.lookupText(isSuccess ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String message = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        callback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                message
                        );
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();

        requestSender.send();
    }


    /**
     * 将 ID 列表提交到服务器，收到响应即视为成功。
     *
     * @param ids 需要提交的 ID 列表。
     * @param callback 回调接口。
     */
    public static void submitIds(List<Integer> ids, @NonNull ResultCallback<Boolean> callback) {
        // Endpoint that receives the id list.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Root object holding the id array.
        JSONObject payload = new JSONObject();
        try {
            // A null ids list throws NullPointerException at size(), which is caught below as a
            // failure.
            JSONArray idArray = new JSONArray();
            // Copies the ids in list order; duplicates are kept as given.
            for (int i = 0; i < ids.size(); i++) {
                idArray.put(ids.get(i));
            }
            // The array is attached under a single looked-up name.
            payload.put(StringDecoder.lookupText(""), idArray);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Failure passes false with the exception message, then returns without sending.
            callback.onResult(false, false, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }
        // Any reply counts as success with true; the body of the reply is not inspected.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> callback.onResult(true, true, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes false and the error text.
                    callback.onResult(false, false, StringDecoder.lookupText(""), message);
                })
                .build();
        dataSender.send();
    }


    /**
     * 以固定参数 1 和 20 请求 {@link RecommendList}。
     *
     * @param callback 请求结果回调，可为空。
     */
    public static void fetchRecommendList(ResultCallback<RecommendList> callback) {
        // Shadowing local; the field is reached as TaskApi.apiUrl.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // The body holds the two fixed ints.
        JSONObject requestBody = new JSONObject();
        try {
            // int values cannot make put throw, so the catch below is reached only if a looked-up
            // name is null.
            requestBody.put(StringDecoder.lookupText(""), 1);
            requestBody.put(StringDecoder.lookupText(""), 20);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback may be null, so the failure is reported only to a listener that exists.
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
            return;
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(responseBody -> {
                    // With no callback the reply is not parsed.
                    if (callback != null) {
                        // GameJsonParser maps the reply directly into RecommendList.
                        RecommendList parsed = GameJsonParser.parseRecommendList(responseBody);
                        // Success follows the parser's result: null means success false.
                        boolean success = parsed != null;
                        callback.onResult(
                                success,
                                parsed,
                                StringDecoder.lookupText(success ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String errMsg = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        callback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                errMsg
                        );
                    }
                })
                .build();
        dataSender.send();
    }


    /**
     * 发送事件，成功后在 {@link AdStateManager} 中记录；已记录过则不再发送。
     *
     * @param title 事件内容。
     */
    public static void sendEventLog(String title) {
        // Once a send has succeeded the flag stays set, and every later call returns here without
        // a request.
        if (AdStateManager.getInstance().isGuideShown()) {
            return;
        }
        // Built only after the flag check, so no URL work is done once the event has been
        // recorded.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The body holds the title as its only field.
        JSONObject requestBody = new JSONObject();
        try {
            // A null title removes the field under Android's org.json instead of throwing.
            requestBody.put(StringDecoder.lookupText(""), title);
        } catch (Exception exception) {
            exception.printStackTrace();
            // A body failure ends quietly: there is no callback to inform, and the flag stays
            // unset so a later call can try again.
            return;
        }
        // The flag is set only in the success handler. Calls made before the first reply arrives
        // therefore each send their own request.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> AdStateManager.getInstance().markGuideShown())
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Errors are only logged. Because the flag is still unset, the next call sends
                    // again.
                    Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + message);
                })
                .build();
        dataSender.send();
    }


    /**
     * 获取游戏大厅列表；第三个参数不为 1 时才附加前两个参数。
     *
     * @param callback  结果回调。
     */
    public static void fetchGameCenterByType(int p1,
                                             int p2,
                                             int p3,
                                             ResultCallback<GameV2CenterBean> callback) {
        // Type-driven listing endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // p3 is always written; p1 and p2 are written only in some cases.
        JSONObject requestBody = new JSONObject();
        try {
            // p1 and p2 are attached only when p3 is not 1. For example, (3, 20, 1) sends only p3,
            // while (3, 20, 2) sends all three values.
            if (p3 != 1) {
                requestBody.put(StringDecoder.lookupText(""), p1);
                requestBody.put(StringDecoder.lookupText(""), p2);
            }
            // p3 is written last, in both cases.
            requestBody.put(StringDecoder.lookupText(""), p3);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback is null-checked on this failure path only.
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Same exclude-null Gson setup as the other GameV2CenterBean calls.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2CenterBean.
                    GameV2CenterBean parsed = gson.fromJson(response.toString(), GameV2CenterBean.class);

                    // Success is reported once mapping returns.
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();

        dataSender.send();
    }


    /**
     * 发送无参数 GET 请求，收到响应即视为成功，不返回数据。
     *
     * @param callback 结果回调，可为空。
     */
    public static void fetchStringNoParam(ResultCallback<String> callback) {
        // GET endpoint, sent with the (10000, 1, 1f) retry policy.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // An empty object is still given to the builder for this GET.
        JSONObject body = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.GET)
                .body(body)
                .onSuccess(response -> {
                    // With no callback the reply is ignored.
                    if (callback != null) {
                        // Success only means a non-null reply arrived.
                        boolean success = response != null;
                        // The data is null on every path here, so callers learn only whether the
                        // request went through.
                        callback.onResult(
                                success,
                                null,
                                StringDecoder.lookupText(success ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String message = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        callback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                message
                        );
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link PermissionResult}；响应为空时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchPermissionResult(@NonNull ResultCallback<PermissionResult> callback) {
        // Permission-result endpoint, called without arguments.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // A null reply and an empty object {} both skip decoding and report failure.
                    if (response != null && response.length() > 0) {
                        String json = response.toString();
                        // Decoded with PermissionResult's serializer from the shared Json
                        // instance.
                        PermissionResult result = KotlinxSerializationUtils.Companion.getJson().decodeFromString(PermissionResult.Companion.serializer(), json);
                        callback.onResult(true, result, StringDecoder.lookupText(""), "");
                    } else {
                        // Empty-reply failure carries an empty error text, while transport errors
                        // carry the request layer's message.
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        dataSender.send();
    }


    /**
     * 将日志内容上传到服务端，成功或失败时均输出本地日志。
     *
     * @param logContent 需要上传的日志文本。
     */
    public static void sendDebugLog(String logContent) {
        // Log upload endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The content is logged locally before the upload is tried, so it is recorded even if
        // building the body or sending fails.
        Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + logContent);

        // The body holds only the log text.
        JSONObject payload = new JSONObject();
        try {
            // A null logContent removes the field under Android's org.json, and the local log
            // lines would show the text null.
            payload.put(StringDecoder.lookupText(""), logContent);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Returns after the local log line without sending.
            return;
        }
        // On success the same content is logged again, under the success text.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + logContent))
                .onError(error -> {
                    // A null error becomes an empty message before it is logged.
                    String errorMessage = error != null ? error.getMessage() : "";
                    // The failure log combines the error text and the original content, so the
                    // lost upload can be matched to what was meant to be sent.
                    Logger.log(
                            StringDecoder.lookupText(""),
                            StringDecoder.lookupText("") + errorMessage + StringDecoder.lookupText("") + logContent
                    );
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link ResultList}；响应为空时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchResultList(@NonNull ResultCallback<ResultList> callback) {
        // Result-list endpoint, called without arguments.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // A null reply or an empty object {} is treated as failure without decoding.
                    if (response != null && response.length() > 0) {
                        String json = response.toString();
                        // Decoded with ResultList's serializer.
                        ResultList list = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ResultList.Companion.serializer(), json);
                        callback.onResult(true, list, StringDecoder.lookupText(""), "");
                    } else {
                        // This failure carries no error text.
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Transport failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        dataSender.send();
    }


    /**
     * 发送一个无参数请求，忽略结果。
     */
    public static void sendPing() {
        // Ping endpoint.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        // Both handlers are empty, so the outcome of this request is thrown away, and the method
        // returns nothing to report it.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                })
                .onError(error -> {
                })
                .build();
        dataSender.send();
    }


    /**
     * 以 ID 和字符串参数请求数据，并解析为 {@link EnterAudit}；响应为空时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchEnterAudit(Long giftId,
                                       String thirdId,
                                       @NonNull ResultCallback<EnterAudit> callback) {
        // Audit endpoint, taking an id and a second identifier.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the id and the identifier.
        JSONObject body = new JSONObject();
        try {
            // giftId is a boxed Long, so null is possible. A null value removes the field under
            // Android's org.json instead of throwing.
            body.put(StringDecoder.lookupText(""), giftId);
            // A null thirdId is dropped the same way.
            body.put(StringDecoder.lookupText(""), thirdId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // This body failure passes an empty error text instead of the exception message.
            callback.onResult(false, null, StringDecoder.lookupText(""), "");
            return;
        }
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(response -> {
                    // A null reply or an empty object {} fails without decoding.
                    if (response != null && response.length() > 0) {
                        String json = response.toString();
                        // Decoded with EnterAudit's serializer.
                        EnterAudit audit = KotlinxSerializationUtils.Companion.getJson().decodeFromString(EnterAudit.Companion.serializer(), json);
                        callback.onResult(true, audit, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        sender.send();
    }


    /**
     * 无参数请求 {@link GameDetail}，解析失败时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchGameDetailInfo(@NonNull ResultCallback<GameDetail> callback) {
        // Detail endpoint that takes no arguments, unlike fetchGameDetail.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject body = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(response -> {
                    // GameJsonParser receives the reply object directly, and there is no null
                    // guard on the callback because it is @NonNull.
                    GameDetail detail = GameJsonParser.parseGameDetail(response);
                    // Success follows the parser's result alone.
                    boolean ok = detail != null;
                    // A null detail reports success false with null data and an empty error text.
                    callback.onResult(ok, detail, StringDecoder.lookupText(ok ? "" : ""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    // Transport failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                })
                .build();
        sender.send();
    }


    /**
     * 提交 ID 列表并将返回解析为 {@link ApplyInfoRequest}；响应为空时回调失败。
     *
     * @param ids      需要查询的 ID 集合。
     * @param callback 请求结果回调。
     */
    public static void fetchApplyInfo(List<Long> ids,
                                      @NonNull ResultCallback<ApplyInfoRequest> callback) {
        // Apply-info endpoint that receives an id list.
        String path = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Root object for the id array.
        JSONObject body = new JSONObject();
        try {
            // A null ids list fails at size() with NullPointerException, which is caught below.
            JSONArray idArray = new JSONArray();
            // Copies the ids in list order.
            for (int i = 0; i < ids.size(); i++) {
                idArray.put(ids.get(i));
            }
            // The array is attached under one looked-up name.
            body.put(StringDecoder.lookupText(""), idArray);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The failure passes an empty error text instead of the exception message, then stops.
            callback.onResult(false, null, StringDecoder.lookupText(""), "");
            return;
        }
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(path)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(response -> {
                    // A null reply or an empty object {} fails without decoding.
                    if (response != null && response.length() > 0) {
                        String json = response.toString();
                        // Decoded with ApplyInfoRequest's serializer.
                        ApplyInfoRequest req = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ApplyInfoRequest.Companion.serializer(), json);
                        callback.onResult(true, req, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                })
                .build();
        sender.send();
    }


    /**
     * 将微信登录信息提交到后端进行绑定。
     *
     * @param wxInfo 微信登录结果，为空时不附加字段。
     * @param callback 上传结果回调，可为空。
     */
    public static void bindWxAccount(WxLoginResult wxInfo,
                                     ResultCallback<String> callback) {
        // Binding endpoint for the WeChat login result.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds up to four fields, depending on what the login result carries.
        JSONObject payload = new JSONObject();
        try {
            // With a null login result nothing is added, and an empty body is sent.
            if (wxInfo != null) {
                // The two ids are written first. A null one removes its field under Android's
                // org.json.
                payload.put(StringDecoder.lookupText(""), wxInfo.getOpenId());
                payload.put(StringDecoder.lookupText(""), wxInfo.getUnionId());
                // Icon and nickname are added only when the nested user info exists, so a result
                // without it sends just the two ids.
                if (wxInfo.getUserInfo() != null) {
                    payload.put(StringDecoder.lookupText(""), wxInfo.getUserInfo().getIconUrl());
                    payload.put(StringDecoder.lookupText(""), wxInfo.getUserInfo().getNickName());
                }
            }
        } catch (JSONException ignored) {
        }

        // Sent with the (10000, 1, 1f) retry policy, unlike bindAliAccount.
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    if (callback != null) {
                        // Success only means a non-null reply arrived; nothing is parsed.
                        boolean ok = response != null;
                        // Data is null on every path of this method.
                        callback.onResult(ok, null, StringDecoder.lookupText(ok ? "" : ""), "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link GuildListData}；响应为空时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchGuildList(@NonNull ResultCallback<GuildListData> callback) {
        // Shadowing local; the field is written as TaskApi.apiUrl.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // A null reply or an empty object {} fails without decoding.
                    if (response != null && response.length() > 0) {
                        String json = response.toString();
                        // Decoded with GuildListData's serializer.
                        GuildListData dataList = KotlinxSerializationUtils.Companion.getJson().decodeFromString(GuildListData.Companion.serializer(), json);
                        callback.onResult(true, dataList, StringDecoder.lookupText(""), "");
                    } else {
                        // This failure carries no error text.
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        requestSender.send();
    }


    /**
     * 提交三项用户信息，收到响应即视为成功。
     *
     * @param callback 提交结果回调，可为空。
     */
    public static void submitUserInfo(String name,
                                      String date,
                                      String address,
                                      ResultCallback<String> callback) {
        // Endpoint for the three user strings.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the three strings in the order given.
        JSONObject payload = new JSONObject();
        try {
            // A null string removes its field. If a put throws, the broad catch ignores it, and
            // the fields already written are still sent.
            payload.put(StringDecoder.lookupText(""), name);
            payload.put(StringDecoder.lookupText(""), date);
            payload.put(StringDecoder.lookupText(""), address);
        } catch (Exception ignored) {
        }
        // Sent with the (10000, 1, 1f) retry policy.
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    if (callback != null) {
                        // Success only means a non-null reply arrived, and the data is null on
                        // every path.
                        boolean ok = response != null;
                        callback.onResult(ok, null, StringDecoder.lookupText(ok ? "" : ""), "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String message = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        callback.onResult(false, null, StringDecoder.lookupText(""), message);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link PageResponse}；响应为空时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchPageResponse(int pageNum,
                                         int pageSize,
                                         @NonNull ResultCallback<PageResponse> callback) {
        // Paged endpoint for PageResponse.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the page number and size.
        JSONObject requestBody = new JSONObject();
        try {
            // Written unchanged; int values cannot make put throw.
            requestBody.put(StringDecoder.lookupText(""), pageNum);
            requestBody.put(StringDecoder.lookupText(""), pageSize);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then returns without sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // A null reply or an empty object {} fails without decoding.
                    if (response != null && response.length() > 0) {
                        String rawJson = response.toString();
                        // Decoded with PageResponse's serializer.
                        PageResponse pageResponse = KotlinxSerializationUtils.Companion.getJson().decodeFromString(PageResponse.Companion.serializer(), rawJson);
                        callback.onResult(true, pageResponse, StringDecoder.lookupText(""), "");
                    } else {
                        // This failure carries no error text.
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 以长整型参数请求数据，直接返回响应 JSON。
     * 参数写入失败时先回调失败，但仍会发出请求。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchJsonByLong(Long apiCommand,
                                       @NonNull ResultCallback<JSONObject> callback) {
        // Endpoint returning raw JSON for a long argument.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds only the boxed Long.
        JSONObject payload = new JSONObject();
        try {
            // A null apiCommand removes the field under Android's org.json instead of throwing.
            payload.put(StringDecoder.lookupText(""), apiCommand);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
        }

        // The reply JSONObject is handed over unparsed, so callers get the object the builder
        // delivered, null included.
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> callback.onResult(true, response, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();

        requestSender.send();
    }


    /**
     * 以字符串参数请求数据，并解析为 {@link GuildListResponse}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchGuildListResponse(String userId,
                                              @NonNull ResultCallback<GuildListResponse> callback) {
        // Guild endpoint that takes a user id.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds only the user id.
        JSONObject requestBody = new JSONObject();
        try {
            // A null userId drops the field instead of throwing.
            requestBody.put(StringDecoder.lookupText(""), userId);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then returns without sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String rawJson = response.toString();
                    // Decoded with GuildListResponse's serializer; success is set once decoding
                    // returns.
                    GuildListResponse listResponse =
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(GuildListResponse.Companion.serializer(), rawJson);
                    callback.onResult(true, listResponse, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 根据关键字和分页参数请求数据，并解析为 {@link HistoryPageResponse}。
     *
     * @param callback 结果回调。
     */
    public static void fetchHistoryPage(int p1,
                                        int p2,
                                        String p3,
                                        @NonNull ResultCallback<HistoryPageResponse> callback) {
        // History endpoint taking two ints and a string.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds p3 first, then p1 and p2.
        JSONObject requestBody = new JSONObject();
        try {
            // p3 is the string argument. A null p3 drops its field under Android's org.json.
            requestBody.put(StringDecoder.lookupText(""), p3);
            // p1 and p2 are written unchanged, with no range checks.
            requestBody.put(StringDecoder.lookupText(""), p1);
            requestBody.put(StringDecoder.lookupText(""), p2);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reports null data with the exception message, then stops.
            callback.onResult(false, null, StringDecoder.lookupText(""), ex.getMessage());
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = response.toString();
                    // Decoded with HistoryPageResponse's serializer.
                    HistoryPageResponse pageResponse =
                            KotlinxSerializationUtils.Companion.getJson().decodeFromString(HistoryPageResponse.Companion.serializer(), raw);

                    callback.onResult(true, pageResponse, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();

        dataSender.send();
    }


    /**
     * 请求数据并返回响应中的一个子 JSON 对象；响应为空时成功但数据为空。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchJsonField(@NonNull ResultCallback<JSONObject> callback) {
        // Endpoint whose reply holds a nested object that is passed back.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Only the nested object under one looked-up name is passed on; the rest of
                    // the reply is dropped.
                    if (response != null) {
                        // optJSONObject returns null when the field is missing or is not an
                        // object, so success can be true with null data. For example, a string
                        // stored under that name gives null.
                        callback.onResult(true, response.optJSONObject(StringDecoder.lookupText("")), StringDecoder.lookupText(""), "");
                    } else {
                        // A null reply is also reported as success with null data.
                        callback.onResult(true, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求数据并将响应 JSON 原样传给回调。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchRawJson(@NonNull ResultCallback<JSONObject> callback) {
        // Endpoint whose whole reply is passed through.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        // The success handler forwards the reply unchanged, without any null or length check.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> callback.onResult(true, response, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求福利中心通知数据，并解析为 {@link WelfareCenterNotificationBean}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchWelfareNotification(@NonNull ResultCallback<WelfareCenterNotificationBean> callback) {
        // Welfare notification endpoint, called without arguments.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory, as for the other bean types
                    // imported from the bean package.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    // Maps the whole reply onto WelfareCenterNotificationBean.
                    WelfareCenterNotificationBean data = gson.fromJson(response.toString(), WelfareCenterNotificationBean.class);
                    // Success is reported once mapping returns.
                    callback.onResult(true, data, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        sender.send();
    }


    /**
     * 请求福利中心组件数据，并解析为 {@link WelfareCenterWidgetBean}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchWelfareWidget(@NonNull ResultCallback<WelfareCenterWidgetBean> callback) {
        // Welfare widget endpoint, called without arguments.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Same Gson setup as fetchWelfareNotification.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    // Maps the whole reply onto WelfareCenterWidgetBean.
                    WelfareCenterWidgetBean adInfo = gson.fromJson(response.toString(), WelfareCenterWidgetBean.class);
                    callback.onResult(true, adInfo, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link ActivityList}。
     *
     * @param callback 服务器响应结果的回调对象。
     */
    public static void fetchActivityList(@NonNull ResultCallback<ActivityList> callback) {
        // Activity list endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(res -> {
                    // The reply becomes text for the kotlinx decoder.
                    String json = res.toString();
                    // Decoded with ActivityList's serializer.
                    ActivityList parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ActivityList.Companion.serializer(), json);
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(err -> {
                    String errMsg = err != null ? err.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();
        request.send();
    }


    /**
     * 请求数据并解析为 {@link GameListInfo}。
     *
     * @param callback 结果回调。
     */
    public static void fetchGameListInfo(@NonNull ResultCallback<GameListInfo> callback) {
        // Game list info endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = response.toString();
                    // Decoded with GameListInfo's serializer; success is set once decoding
                    // returns.
                    GameListInfo parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(GameListInfo.Companion.serializer(), raw);
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 上报金额及相关字符串信息，收到响应即视为成功。
     *
     * @param callback 请求结果回调，可为空。
     */
    public static void submitReport(String action,
                                    double amount,
                                    String scene,
                                    String source,
                                    String orderNo,
                                    ResultCallback<String> callback) {
        // Report endpoint for the amount and the four strings.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the amount first, then the four strings in a fixed order that differs from the
        // parameter order.
        JSONObject requestBody = new JSONObject();
        try {
            // put with a double throws JSONException for NaN or infinite values. An amount such as
            // Double.NaN therefore ends in a failure callback and no request.
            requestBody.put(StringDecoder.lookupText(""), amount);
            // A null string among these removes its field instead of throwing.
            requestBody.put(StringDecoder.lookupText(""), orderNo);
            requestBody.put(StringDecoder.lookupText(""), scene);
            requestBody.put(StringDecoder.lookupText(""), action);
            requestBody.put(StringDecoder.lookupText(""), source);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback may be null, so the failure is reported only when a listener exists.
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
            return;
        }
        // Sent with the (10000, 1, 1f) retry policy.
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    if (callback != null) {
                        // Success only means a non-null reply arrived, and the data is null on
                        // every path.
                        boolean isSuccess = response != null;
                        callback.onResult(
                                isSuccess,
                                null,
                                StringDecoder.lookupText(isSuccess ? "" : ""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String message = error != null ? error.getMessage() : "";
                        // Failure passes null data and the error text.
                        callback.onResult(
                                false,
                                null,
                                StringDecoder.lookupText(""),
                                message
                        );
                    }
                })
                .retryPolicy(new RequestRetryPolicy(10000, 1, 1f))
                .build();

        sender.send();
    }


    /**
     * 将用户输入的内容发送到服务器，并通过回调返回提交结果。
     *
     * @param message 用户输入的内容
     * @param callback 提交结果回调
     */
    public static void sendFeedback(String message, ResultCallback<Boolean> callback) {
        // Feedback endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds only the message text.
        JSONObject requestBody = new JSONObject();
        try {
            // A null message drops the field under Android's org.json instead of throwing.
            requestBody.put(StringDecoder.lookupText(""), message);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // A local log line marks the successful upload before the callback runs.
                    Logger.log(
                            StringDecoder.lookupText(""),
                            StringDecoder.lookupText("")
                    );
                    // Any reply counts as success with true.
                    callback.onResult(true, true, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // The error text is written to the local log.
                    Logger.log(
                            StringDecoder.lookupText(""),
                            StringDecoder.lookupText("") + errMsg
                    );
                    // The callback's fourth argument stays empty here; the error text only goes to
                    // the log.
                    callback.onResult(false, false, StringDecoder.lookupText(""), "");
                })
                .build();

        dataSender.send();
    }


    /**
     * 以整型 ID 提交标记请求，并通过回调返回结果。
     * 参数写入失败时先回调失败，但仍会发出请求。
     *
     * @param messageId 消息 ID
     * @param callback 标记结果回调
     */
    public static void markRead(int messageId, ResultCallback<Boolean> callback) {
        // Endpoint that marks a message id.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds only the id.
        JSONObject requestBody = new JSONObject();
        try {
            // An int value cannot make put throw, so only a null name reaches the catch.
            requestBody.put(StringDecoder.lookupText(""), messageId);
        } catch (Exception exception) {
            exception.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The log line includes the message id, so success and failure for a given id
                    // can be told apart in the log.
                    Logger.log(
                            StringDecoder.lookupText(""),
                            StringDecoder.lookupText("") + messageId + StringDecoder.lookupText("")
                    );
                    // Any reply counts as success with true.
                    callback.onResult(true, true, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // The failure log holds both the id and the error text.
                    Logger.log(
                            StringDecoder.lookupText(""),
                            StringDecoder.lookupText("") + messageId + StringDecoder.lookupText("") + errMsg
                    );
                    // The callback gets an empty error text; the detail is only in the log.
                    callback.onResult(false, false, StringDecoder.lookupText(""), "");
                })
                .build();

        dataSender.send();
    }


    /**
     * 以一个字符串和一个整型值向远端更新配置项。
     *
     * @param callback 结果回调
     */
    public static void updateSetting(String code,
                                     int sourceType,
                                     @NonNull ResultCallback<Boolean> callback) {
        // Setting update endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the int first, then the string.
        JSONObject requestBody = new JSONObject();
        try {
            // An int value cannot make put throw.
            requestBody.put(StringDecoder.lookupText(""), sourceType);
            // A null code removes its field instead of throwing.
            requestBody.put(StringDecoder.lookupText(""), code);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        // Any reply counts as success with true; the reply body is not read.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> callback.onResult(true, true, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes false and the error text.
                    callback.onResult(false, false, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求游戏分类数据，并解析为 {@link GameV2ClassificationResBean}。
     * 参数写入失败时先回调失败，但仍会发出请求。
     *
     * @param callback 请求完成后的结果回调。
     */
    public static void fetchClassification(@NonNull ResultCallback<GameV2ClassificationResBean> callback) {
        // Classification endpoint.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds a single constant 1.
        JSONObject requestBody = new JSONObject();
        try {
            // An int value cannot make put throw; only a null name reaches the catch.
            requestBody.put(StringDecoder.lookupText(""), 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(
                    false,
                    null,
                    StringDecoder.lookupText(""),
                    exception.getMessage()
            );
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for Gson.
                    String raw = response.toString();
                    // Fresh Gson with the exclude-null factory.
                    Gson parser = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2ClassificationResBean.
                    GameV2ClassificationResBean classification = parser.fromJson(
                            raw,
                            GameV2ClassificationResBean.class
                    );
                    callback.onResult(
                            true,
                            classification,
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(
                            false,
                            null,
                            StringDecoder.lookupText(""),
                            message
                    );
                })
                .build();
        dataSender.send();
    }

    /**
     * 请求一个字符串值；响应为空或出错时回调失败并带空字符串。
     *
     * @param callback 回调函数。
     */
    public static void fetchStringValue(ResultCallback<String> callback) {
        // Endpoint for a single string value.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    if (response != null) {
                        // The fallback is itself a looked-up text, so a missing field yields that
                        // text instead of an empty string.
                        String content = response.optString(StringDecoder.lookupText(""), StringDecoder.lookupText(""));
                        // Success is true for any non-null reply, whether the value came from the
                        // reply or from the fallback.
                        callback.onResult(
                                true,
                                content,
                                StringDecoder.lookupText(""),
                                ""
                        );
                    } else {
                        // A null reply is treated as failure with an empty string.
                        callback.onResult(
                                false,
                                "",
                                StringDecoder.lookupText(""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // The error text goes only to the local log.
                    Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText("") + errorMessage);
                    // The callback gets an empty string and an empty error text.
                    callback.onResult(
                            false,
                            "",
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .build();
        dataSender.send();
    }



    /**
     * 请求数据并解析为 {@link TaskInfo}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchTaskInfo(@NonNull ResultCallback<TaskInfo> callback) {
        // Task info endpoint.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = response.toString();
                    // Decoded with TaskInfo's serializer.
                    TaskInfo listInfo = KotlinxSerializationUtils.Companion.getJson().decodeFromString(TaskInfo.Companion.serializer(), raw);
                    callback.onResult(true, listInfo, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link PageResult}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchPageResult(int offsetOne,
                                       int offsetTwo,
                                       @NonNull ResultCallback<PageResult> callback) {
        // Paged endpoint for PageResult.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the two ints in argument order.
        JSONObject payload = new JSONObject();
        try {
            // Written unchanged; ints cannot make put throw.
            payload.put(StringDecoder.lookupText(""), offsetOne);
            payload.put(StringDecoder.lookupText(""), offsetTwo);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then returns without sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }

        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String jsonData = response.toString();
                    // Decoded with PageResult's serializer.
                    PageResult pageResult = KotlinxSerializationUtils.Companion.getJson().decodeFromString(PageResult.Companion.serializer(), jsonData);
                    callback.onResult(true, pageResult, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();

        request.send();
    }


    /**
     * 从响应中读取一个布尔字段，缺省为 false；出错时数据为空。
     *
     * @param callback 查询结果回调。
     */
    public static void fetchBooleanField(@NonNull ResultCallback<Boolean> callback) {
        // Endpoint that returns a boolean field.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Starts false, so a null reply gives false.
                    boolean isTransferable = false;
                    if (response != null) {
                        // A missing field, or one that is not a boolean or boolean text, falls
                        // back to false.
                        isTransferable = response.optBoolean(StringDecoder.lookupText(""), false);
                    }
                    // Success is true for any reply, so false may mean absent as well as false.
                    callback.onResult(
                            true,
                            isTransferable,
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // On error the data is null, so unboxing it to boolean without checking
                    // success would throw.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 从后台接口获取布尔状态值；响应为空时回调失败。
     *
     * @param callback 处理布尔结果的回调。
     */
    public static void fetchBooleanSimple(@NonNull ResultCallback<Boolean> callback) {
        // Boolean endpoint with a stricter null rule than fetchBooleanField.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Only a non-null reply counts as success.
                    if (response != null) {
                        // A missing field falls back to false.
                        boolean value = response.optBoolean(StringDecoder.lookupText(""), false);
                        callback.onResult(
                                true,
                                value,
                                StringDecoder.lookupText(""),
                                ""
                        );
                    } else {
                        // A null reply reports failure with false, so the value can always be
                        // unboxed.
                        callback.onResult(
                                false,
                                false,
                                StringDecoder.lookupText(""),
                                ""
                        );
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure also passes false as data, together with the error text.
                    callback.onResult(
                            false,
                            false,
                            StringDecoder.lookupText(""),
                            message
                    );
                })
                .build();
        requestSender.send();
    }


    /**
     * 提交用户输入的码，收到响应即视为成功。
     *
     * @param inputCode 用户输入的码。
     * @param callback  请求结果回调。
     */
    public static void verifyCode(String inputCode,
                                  @NonNull ResultCallback<Boolean> callback) {
        // Code verification endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds only the entered code.
        JSONObject payload = new JSONObject();
        try {
            // A null inputCode drops the field instead of throwing.
            payload.put(StringDecoder.lookupText(""), inputCode);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        // Any reply counts as success with true; whether the code was accepted is not read from
        // the reply.
        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> callback.onResult(true, true, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    String reason = error != null ? error.getMessage() : "";
                    // Failure passes false and the error text.
                    callback.onResult(false, false, StringDecoder.lookupText(""), reason);
                })
                .build();
        request.send();
    }


    /**
     * 请求数据并解析为 {@link ButtonProductList}。
     *
     * @param callback 拉取结果回调。
     */
    public static void fetchButtonProductList(@NonNull ResultCallback<ButtonProductList> callback) {
        // Button product list endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();

        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = response.toString();
                    // Decoded with ButtonProductList's serializer.
                    ButtonProductList parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ButtonProductList.Companion.serializer(), raw);
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        request.send();
    }


    /**
     * 提交手机号进行绑定。
     * 参数写入失败时先回调失败，但仍会发出请求；出错时不返回错误信息。
     *
     * @param phoneNumber 待绑定的手机号码。
     * @param callback 绑定结果回调。
     */
    public static void bindPhone(String phoneNumber,
                                 @NonNull ResultCallback<Boolean> callback) {
        // Phone binding endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds only the phone number.
        JSONObject requestBody = new JSONObject();
        try {
            // A null phone number drops the field instead of throwing.
            requestBody.put(StringDecoder.lookupText(""), phoneNumber);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
        }
        // Any reply counts as success with true.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> callback.onResult(true, true, StringDecoder.lookupText(""), ""))
                .onError(error -> {
                    if (error != null) {
                        error.getMessage();
                    }
                    // Failure passes false with an empty error text.
                    callback.onResult(false, false, StringDecoder.lookupText(""), "");
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link UpgradeConfig}；响应为空时回调失败。
     *
     * @param apiCallback 处理结果的回调
     */
    public static void fetchUpgradeConfig(@NonNull ResultCallback<UpgradeConfig> apiCallback) {
        // Shadowing local; the field is reached through TaskApi.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();

        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // A null reply or an empty object {} fails without decoding.
                    if (response != null && response.length() > 0) {
                        String responseData = response.toString();
                        // Decoded with UpgradeConfig's serializer.
                        UpgradeConfig updateInfo = KotlinxSerializationUtils.Companion.getJson().decodeFromString(UpgradeConfig.Companion.serializer(), responseData);
                        apiCallback.onResult(true, updateInfo, StringDecoder.lookupText(""), "");
                    } else {
                        // This failure carries no error text.
                        apiCallback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    apiCallback.onResult(false, null, StringDecoder.lookupText(""), errorMsg);
                })
                .build();

        request.send();
    }


    /**
     * 获取福利信息，解析为 {@link WelfareInfo}。
     *
     * <p>响应为空时 success 仍为 true，但 data 为 null。</p>
     *
     * @param callback 结果回调。
     */
    public static void fetchWelfareInfo(@NonNull ResultCallback<WelfareInfo> callback) {
        // Welfare info endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject body = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(res -> {
                    // Only a null reply is skipped. An empty object {} is still decoded, unlike
                    // the calls that also check length().
                    if (res != null) {
                        String json = res.toString();
                        // Decoded with WelfareInfo's serializer.
                        WelfareInfo info = KotlinxSerializationUtils.Companion.getJson().decodeFromString(WelfareInfo.Companion.serializer(), json);
                        callback.onResult(true, info, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(err -> {
                    String msg = err != null ? err.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                })
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link BannerList}。
     *
     * @param callback 拉取结果回调。
     */
    public static void fetchBannerList(@NonNull ResultCallback<BannerList> callback) {
        // Banner list endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject param = new JSONObject();

        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(param)
                .onSuccess(res -> {
                    // The reply becomes text for the kotlinx decoder.
                    String rawText = res.toString();
                    // Decoded with BannerList's serializer.
                    BannerList banner = KotlinxSerializationUtils.Companion.getJson().decodeFromString(BannerList.Companion.serializer(), rawText);
                    callback.onResult(true, banner, StringDecoder.lookupText(""), "");
                })
                .onError(err -> {
                    String message = err != null ? err.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();

        request.send();
    }


    /**
     * 获取游戏详情，解析为 {@link LastGameDetail}；响应为空时 success 为 true、data 为 null。
     *
     * @param id       可选标识，为空时不附加该字段。
     * @param callback 请求结果回调。
     */
    public static void fetchLastGameDetail(String id,
                                           @NonNull ResultCallback<LastGameDetail> callback) {
        // Endpoint for the last game detail.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty unless an id is given.
        JSONObject payload = new JSONObject();
        try {
            // StringUtils.isEmpty treats null and the zero-length string alike, so both leave the
            // field out; a string of spaces is still sent.
            if (!StringUtils.isEmpty(id)) {
                payload.put(StringDecoder.lookupText(""), id);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then stops.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(result -> {
                    // A null reply or an empty object {} succeeds with null data instead of an
                    // empty bean.
                    if (result != null && result.length() > 0) {
                        // Fresh Gson with the exclude-null factory.
                        Gson parser = new GsonBuilder()
                                .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                                .create();
                        // Maps the whole reply onto LastGameDetail.
                        LastGameDetail detail = parser.fromJson(
                                result.toString(),
                                LastGameDetail.class
                        );
                        callback.onResult(true, detail, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link TabListData}；响应为空时 success 为 true、data 为 null。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchTabListData(@NonNull ResultCallback<TabListData> callback) {
        // Tab list endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // The empty body is created inline in the chain.
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(new JSONObject())
                .onSuccess(response -> {
                    // Only a null reply is skipped; an empty object is still decoded.
                    if (response != null) {
                        String raw = response.toString();
                        // Decoded with TabListData's serializer.
                        TabListData listData = KotlinxSerializationUtils.Companion.getJson().decodeFromString(TabListData.Companion.serializer(), raw);
                        callback.onResult(true, listData, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link ClassifyListRequest}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchClassifyList(@NonNull ResultCallback<ClassifyListRequest> callback) {
        // Classify list endpoint.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();

        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String responseText = response.toString();
                    // Decoded with ClassifyListRequest's serializer.
                    ClassifyListRequest result = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ClassifyListRequest.Companion.serializer(), responseText);
                    callback.onResult(true, result, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        requestSender.send();
    }


    /**
     * 请求游戏类别列表，并将结果转换为 {@link GameV2CategoryResBean}。
     *
     * @param callback 结果回调，可为空（仅构建参数失败时检查）。
     */
    public static void fetchCategories(ResultCallback<GameV2CategoryResBean> callback) {
        // Category endpoint, taking two constant fields.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds two constant 1 values.
        JSONObject payload = new JSONObject();
        try {
            // int values cannot make put throw, so only a null name leads to the catch.
            payload.put(StringDecoder.lookupText(""), 1);
            payload.put(StringDecoder.lookupText(""), 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback is null-checked on this path.
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
            return;
        }
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2CategoryResBean.
                    GameV2CategoryResBean res = gson.fromJson(response.toString(), GameV2CategoryResBean.class);

                    callback.onResult(
                            true,
                            res,
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        requestSender.send();
    }


    /**
     * 请求数据并解析为 {@link RecordId}；响应为空时回调失败。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchRecordId(@NonNull ResultCallback<RecordId> callback) {
        // Record id endpoint.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // A null reply or an empty object {} fails without decoding.
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        // Decoded with RecordId's serializer.
                        RecordId record = KotlinxSerializationUtils.Companion.getJson().decodeFromString(RecordId.Companion.serializer(), responseString);
                        callback.onResult(true, record, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        dataSender.send();
    }


    /**
     * 请求游戏类别区域列表，并解析为 {@link GameV2CategoryAreaResBean}。
     * 参数写入失败时先回调失败，但仍会发出请求。
     *
     * @param callback 列表请求回调。
     */
    public static void fetchCategoryAreas(ResultCallback<GameV2CategoryAreaResBean> callback) {
        // Category area endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds a single constant 1.
        JSONObject payload = new JSONObject();
        try {
            // An int value cannot make put throw.
            payload.put(StringDecoder.lookupText(""), 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
        }
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2CategoryAreaResBean.
                    GameV2CategoryAreaResBean result = gson.fromJson(response.toString(), GameV2CategoryAreaResBean.class);
                    callback.onResult(true, result, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        requestSender.send();
    }


    /**
     * 请求数据并解析为 {@link PicConfig}；响应为空时 success 为 true、data 为 null。
     *
     * @param callback 处理返回结果的回调。
     */
    public static void fetchPicConfig(@NonNull ResultCallback<PicConfig> callback) {
        // Picture configuration endpoint.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Only a null reply is skipped; an empty object is still decoded.
                    if (response != null) {
                        String raw = response.toString();
                        // Decoded with PicConfig's serializer.
                        PicConfig config = KotlinxSerializationUtils.Companion.getJson().decodeFromString(PicConfig.Companion.serializer(), raw);
                        callback.onResult(true, config, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        requestSender.send();
    }


    /**
     * 以四个整型参数分页获取游戏大厅列表，解析为 {@link GameV2CenterBean}。
     */
    public static void fetchGameCenterPage(int pageNumber,
                                           int pageSize,
                                           int type,
                                           int state,
                                           ResultCallback<GameV2CenterBean> callback) {
        // Four-argument paged listing endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds the four ints in argument order.
        JSONObject requestBody = new JSONObject();
        try {
            // All four values are written unchanged. For example, (1, 20, 0, 0) sends 1 and 20
            // with type and state 0.
            requestBody.put(StringDecoder.lookupText(""), pageNumber);
            requestBody.put(StringDecoder.lookupText(""), pageSize);
            requestBody.put(StringDecoder.lookupText(""), type);
            requestBody.put(StringDecoder.lookupText(""), state);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback may be null, so the failure is reported only when a listener exists.
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2CenterBean.
                    GameV2CenterBean parsed = gson.fromJson(response.toString(), GameV2CenterBean.class);

                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();

        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link ProductListData}；响应为空时 success 为 true、data 为 null。
     *
     * @param callback 结果回调
     */
    public static void fetchProductListData(@NonNull ResultCallback<ProductListData> callback) {
        // Product list data endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject body = new JSONObject();

        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(res -> {
                    // Only a null reply is skipped; an empty object is still decoded.
                    if (res != null) {
                        String responseJson = res.toString();
                        // Decoded with ProductListData's serializer.
                        ProductListData products = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ProductListData.Companion.serializer(), responseJson);
                        callback.onResult(true, products, StringDecoder.lookupText(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.lookupText(""), "");
                    }
                })
                .onError(err -> {
                    String errMsg = err != null ? err.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();

        sender.send();
    }


    /**
     * 请求游戏类别列表，并解析为 {@link GameV2CategoryResBean}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchCategoriesList(ResultCallback<GameV2CategoryResBean> callback) {
        // Category endpoint with no body fields, unlike fetchCategories, which sends two
        // constants.
        String requestUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(requestUrl)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply becomes text for Gson.
                    String json = response.toString();
                    Gson gsonParser = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2CategoryResBean.
                    GameV2CategoryResBean result = gsonParser.fromJson(json, GameV2CategoryResBean.class);
                    callback.onResult(true, result, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        requestSender.send();
    }


    /**
     * 请求数据并解析为 {@link ClassifyInfo}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchClassifyInfo(@NonNull ResultCallback<ClassifyInfo> callback) {
        // Classify info endpoint.
        String targetUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();

        RequestBuilder2 request = RequestBuilder2.create(AppContext.getContext())
                .url(targetUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String responseText = response.toString();
                    // Decoded with ClassifyInfo's serializer.
                    ClassifyInfo info = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ClassifyInfo.Companion.serializer(), responseText);
                    callback.onResult(true, info, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        request.send();
    }


    /**
     * 分页获取游戏大厅列表；筛选字符串为空时不附加，布尔参数以 1/0 写入。
     *
     * @param callback 回调对象。
     */
    public static void fetchGameCenterFiltered(int nextPage,
                                               int pageSize,
                                               @Nullable String filter,
                                               boolean isHot,
                                               ResultCallback<GameV2CenterBean> callback) {
        // Filtered listing endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds the paging values, an optional filter and the hot flag.
        JSONObject requestBody = new JSONObject();
        try {
            // Page and size are written unchanged.
            requestBody.put(StringDecoder.lookupText(""), nextPage);
            requestBody.put(StringDecoder.lookupText(""), pageSize);
            // A null or zero-length filter is left out. For example, filter "" sends only page,
            // size and the hot flag.
            if (!StringUtils.isEmpty(filter)) {
                requestBody.put(StringDecoder.lookupText(""), filter);
            }

            // The flag is written as 1 or 0, so the field is present on every call.
            if (isHot) {
                requestBody.put(StringDecoder.lookupText(""), 1);
            } else {
                requestBody.put(StringDecoder.lookupText(""), 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then returns without sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2CenterBean.
                    GameV2CenterBean parsed = gson.fromJson(response.toString(), GameV2CenterBean.class);

                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();

        dataSender.send();
    }


    /**
     * 请求数据并解析为 {@link RecommendResponse}。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchRecommendResponse(@NonNull ResultCallback<RecommendResponse> callback) {
        // Recommendation endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 requestSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = response.toString();
                    // Decoded with RecommendResponse's serializer.
                    RecommendResponse parser = KotlinxSerializationUtils.Companion.getJson().decodeFromString(RecommendResponse.Companion.serializer(), raw);
                    callback.onResult(true, parser, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        requestSender.send();
    }


    /**
     * 以固定参数 1 和 10 拉取最近游玩列表。
     *
     * @param callback 请求结果回调，返回 GameV2RecentPlayBean 或错误信息
     */
    public static void fetchRecentPlay(ResultCallback<GameV2RecentPlayBean> callback) {
        // Shadowing local; the field is written as TaskApi.apiUrl.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds the two fixed paging values.
        JSONObject pageParams = new JSONObject();
        try {
            // int values cannot make put throw, so the catch is reached only for a null name.
            pageParams.put(StringDecoder.lookupText(""), 1);
            pageParams.put(StringDecoder.lookupText(""), 10);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The callback may be null, so the failure is reported only when a listener exists.
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            }
            return;
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(pageParams)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2RecentPlayBean.
                    GameV2RecentPlayBean bean = gson.fromJson(response.toString(), GameV2RecentPlayBean.class);
                    callback.onResult(true, bean, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 以长整型标识、分页参数和关键字请求数据，并解析为 {@link ConfigBundle}。
     * 关键字为空时不附加该字段。
     *
     * @param callback 请求结果回调。
     */
    public static void fetchConfigBundle(long keyUser,
                                         int nextPage,
                                         int pageSize,
                                         @NonNull String keyWord,
                                         @NonNull ResultCallback<ConfigBundle> callback) {
        // Configuration bundle endpoint.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );

        // Holds the id, the paging values, an optional keyword and a constant flag.
        JSONObject requestBody = new JSONObject();
        try {
            // The long id and the two ints are written unchanged.
            requestBody.put(StringDecoder.lookupText(""), keyUser);
            requestBody.put(StringDecoder.lookupText(""), nextPage);
            requestBody.put(StringDecoder.lookupText(""), pageSize);
            // An empty keyword is left out; keyWord is declared @NonNull, so only the zero-length
            // case is expected here.
            if (!StringUtils.isEmpty(keyWord)) {
                requestBody.put(StringDecoder.lookupText(""), keyWord);
            }
            // A constant false is written on every call, after the optional keyword.
            requestBody.put(StringDecoder.lookupText(""), false);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then stops.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }

        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = response.toString();
                    // Decoded with ConfigBundle's serializer.
                    ConfigBundle bundle = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ConfigBundle.Companion.serializer(), raw);

                    callback.onResult(
                            true,
                            bundle,
                            StringDecoder.lookupText(""),
                            ""
                    );
                })
                .onError(error -> {
                    String errMsg = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errMsg);
                })
                .build();

        dataSender.send();
    }


    /**
     * 获取 Banner 数据，并解析为 {@link GameV2BannerBean}。
     *
     * @param callback 数据回调。
     */
    public static void fetchBanners(ResultCallback<GameV2BannerBean> callback) {
        // Banner endpoint returning the GameV2 bean.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject payload = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // Fresh Gson with the exclude-null factory.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()))
                            .create();
                    // Maps the whole reply onto GameV2BannerBean.
                    GameV2BannerBean banner = gson.fromJson(response.toString(), GameV2BannerBean.class);
                    callback.onResult(true, banner, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 从响应中读取一个浮点值，缺省为 0.0。
     *
     * @param callback 结果回调。
     */
    public static void fetchDoubleValue(@NonNull ResultCallback<Double> callback) {
        // Endpoint that returns a double field.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject body = new JSONObject();
        RequestBuilder2 sender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(body)
                .onSuccess(res -> {
                    // Starts at 0.0, so a null reply gives 0.0.
                    double value = 0.0;
                    if (res != null) {
                        // optDouble takes numeric strings; a missing or unparsable field gives
                        // 0.0.
                        value = res.optDouble(StringDecoder.lookupText(""), 0.0);
                    }
                    // Success is true even when the value came from the default.
                    callback.onResult(true, value, StringDecoder.lookupText(""), "");
                })
                .onError(err -> {
                    String msg = err != null ? err.getMessage() : "";
                    // On error the data is null, unlike the 0.0 default on success, so callers
                    // must check success before unboxing.
                    callback.onResult(false, null, StringDecoder.lookupText(""), msg);
                })
                .build();
        sender.send();
    }


    /**
     * 请求数据并解析为 {@link ItemsRequest}。
     *
     * @param callback 结果回调
     */
    public static void fetchItems(ResultCallback<ItemsRequest> callback) {
        // Shadowing local; the field is reached through TaskApi.
        String apiUrl = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                TaskApi.apiUrl,
                StringDecoder.lookupText("")
        );
        // Empty body.
        JSONObject requestBody = new JSONObject();
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(apiUrl)
                .method(Request.Method.POST)
                .body(requestBody)
                .onSuccess(responseBody -> {
                    // The reply becomes text for the kotlinx decoder.
                    String raw = responseBody.toString();
                    // Decoded with ItemsRequest's serializer.
                    ItemsRequest parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(ItemsRequest.Companion.serializer(), raw);
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), errorMessage);
                })
                .build();
        dataSender.send();
    }


    /**
     * 以固定参数 1 请求数据，并解析为 {@link RecentPlayList}。
     *
     * @param callback 数据回调。
     */
    public static void fetchRecentPlayList(@NonNull ResultCallback<RecentPlayList> callback) {
        // Recent play list endpoint, taking one constant field.
        String url = UrlUtils.buildUrl(
                AppConfig.getUrlPrefix(),
                apiUrl,
                StringDecoder.lookupText("")
        );
        // Holds a single constant 1.
        JSONObject payload = new JSONObject();
        try {
            // An int value cannot make put throw; only a null name reaches the catch.
            payload.put(StringDecoder.lookupText(""), 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Reports null data with the exception message, then returns without sending.
            callback.onResult(false, null, StringDecoder.lookupText(""), exception.getMessage());
            return;
        }
        RequestBuilder2 dataSender = RequestBuilder2.create(AppContext.getContext())
                .url(url)
                .method(Request.Method.POST)
                .body(payload)
                .onSuccess(response -> {
                    // The reply becomes text for the kotlinx decoder.
                    String jsonData = response.toString();
                    // Decoded with RecentPlayList's serializer.
                    RecentPlayList parsed = KotlinxSerializationUtils.Companion.getJson().decodeFromString(RecentPlayList.Companion.serializer(), jsonData);
                    callback.onResult(true, parsed, StringDecoder.lookupText(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    // Failure passes null data and the error text.
                    callback.onResult(false, null, StringDecoder.lookupText(""), message);
                })
                .build();
        dataSender.send();
    }

}
