package com.lanmelor

data class TypedPayload2(override val type: Int = 4, val payload: ProductListInfo) :
    BaseImgItem()
