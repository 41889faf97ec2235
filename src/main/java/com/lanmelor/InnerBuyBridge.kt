/*
 * Starts in-app purchases and task/reward queries and reports each outcome through a
 * ResultCallback. pay decodes a JSON request into a PayRequest and hands it to buy. buy checks for
 * a top activity and the purchase service, then starts the purchase; its success and error
 * handlers each call the callback. pay wraps its string callback in PayCallback, and the query
 * methods use RewardCallback or TimeCallback.
 */
package com.lanmelor

import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.yao.guang.base.services.function.FunctionInnerBuy
import kotlinx.serialization.Serializable
import org.json.JSONObject

object InnerBuyBridge {

    @Serializable
    data class PayRequest(
        val payMode: Int = 0,
        val commodityID: String = "",
        val commodityNum: Int = 0,
        val extra: String = ""
    ) {
        /**
         * The extra value is passed on only when it is non-empty; with no extra, that builder call
         * is skipped.
         */
        fun toBuyParams(): FunctionInnerBuy.b {
            return FunctionInnerBuy.b().apply {
                e(commodityID)
                f(commodityNum)
                if (extra.isNotEmpty()) {
                    g(extra)
                }
            }
        }
    }

    @Serializable
    data class OrderInfo(
        val orderId: String
    )

    fun buy(request: PayRequest, callback: ResultCallback<OrderInfo>) {
        val activity = ActivityUtils.getTopActivity()
        
        /**
         * With no foreground activity, the purchase cannot start, so the caller gets a failure
         * before the purchase service is looked up.
         */
        if (activity == null) {
            callback.onResult(
                success = false,
                data = null,
                msg = StringDecoder.lookupText(""),
                code = StringDecoder.lookupText("")
            )
            return
        }

        /**
         * A missing purchase service also reports failure and returns early, the same way as the
         * missing-activity case.
         */
        val functionInnerBuy = AppContext.getFunctionInnerBuy().takeIf { it != null } ?: run {
            callback.onResult(
                success = false,
                data = null,
                msg = StringDecoder.lookupText(""),
                code = StringDecoder.lookupText("")
            )
            return
        }

        functionInnerBuy.b0(
            activity,
            request.payMode,
            request.toBuyParams(),
            { successRes ->
                onBuySuccess(callback, successRes)
            },
            { errorRes ->
                onBuyError(callback, errorRes)
            }
        )
    }

    private fun onBuySuccess(callback: ResultCallback<OrderInfo>, successRes: FunctionInnerBuy.c) {
        val orderId = successRes.b()
        callback.onResult(
            success = true,
            data = OrderInfo(orderId = orderId),
            msg = StringDecoder.lookupText(""),
            code = ""
        )
    }

    /**
     * The numeric error code is turned into text and sent as msg, and the error message is sent as
     * code.
     */
    private fun onBuyError(callback: ResultCallback<OrderInfo>, errorRes: PayError) {
        callback.onResult(
            success = false,
            data = null,
            msg = "${errorRes.getErrorCode()}",
            code = errorRes.getErrorMsg()
        )
    }

    fun queryState(callback: ResultCallback<String>) {
        TaskApi.fetchRawJson(RewardCallback(callback))
    }

    fun pay(params: String, callback: ResultCallback<String>) {
        // Any decode exception is caught, and the caller gets a failure with a small JSON object
        // as data, so buy is never reached. Fields absent from the JSON take PayRequest's
        // defaults.
        val payRequest = try {
            KotlinxSerializationUtils.json.decodeFromString(PayRequest.serializer(), params)
        } catch (e: Exception) {
            e.printStackTrace()
            val emptyResult = JSONObject().apply {
                put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
            }
            callback.onResult(
                success = false,
                data = emptyResult.toString(),
                msg = StringDecoder.lookupText(""),
                code = StringDecoder.lookupText("")
            )
            return
        }
        // PayCallback turns the OrderInfo result into the JSON string this caller expects.
        buy(payRequest, PayCallback(callback))
    }

    fun queryTaskReward(taskID: Long, callback: ResultCallback<String>) {
        TaskApi.fetchJsonByLong(taskID, TimeCallback(callback))
    }
}
