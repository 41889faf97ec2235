package com.lanmelor

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions

/** The list adapters' name for Glide image loading; hands on to the top-level [loadImage]. */
object GlideImageLoader {
    fun loadImage(iv: ImageView, url: String, rOtp: RequestOptions? = null, placeholder: Int = 0, errId: Int = 0) =
        com.lanmelor.loadImage(iv, url, rOtp, placeholder, errId)

    fun loadImage(iv: ImageView, url: String, placeHolderResId: Int) =
        com.lanmelor.loadImage(iv, url, defId = placeHolderResId)
}
