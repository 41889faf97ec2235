package com.lanmelor

/** Why an in-app purchase failed: the payment service's error code and message. */
class PayError(private val errorCode: Int, private val errorMsg: String) {
    fun getErrorCode(): Int = errorCode

    fun getErrorMsg(): String = errorMsg
}
