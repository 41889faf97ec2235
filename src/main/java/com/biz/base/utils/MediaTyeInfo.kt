/*
 * Two media kinds, IMAGE then VIDEO, with ordinals 0 and 1.
 */
package com.biz.base.utils

/** 要保存的媒体类型 */
enum class MediaTyeInfo {
    IMAGE,
    VIDEO
}
