package com.biz.base.utils

/** Why a picture or video could not be saved; [des] is shown to the user. */
class MediaSaveError(val des: String)
