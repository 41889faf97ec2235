package com.lanmelor

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

fun loadImage(
    iv: ImageView, url: String, rOtp: RequestOptions? = null,
    defId: Int = 0, errId: Int = 0
) {
    var rOtp1 = rOtp
    rOtp1 = rOtp1 ?: RequestOptions()
    if (defId != 0) {
        rOtp1 = rOtp1!!.placeholder(defId)
    }
    if (errId != 0) {
        rOtp1 = rOtp1!!.error(errId)
    }
    rOtp1 = rOtp1!!.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    if (url.endsWith(""))
        Glide.with(iv.context).asGif().load(url).apply(rOtp1).into(iv)
    else if (url.endsWith("")) {
        Glide.with(iv.context)
            .load(url)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .apply(rOtp1)
            .into(iv)
    } else
        Glide.with(iv.context).load(url).apply(rOtp1).into(iv)
}
