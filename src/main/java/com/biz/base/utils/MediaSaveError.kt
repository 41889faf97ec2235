package com.biz.base.utils

/** 保存媒体失败的原因 */
class MediaSaveError(val des: String)
