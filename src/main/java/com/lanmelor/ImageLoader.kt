package com.lanmelor

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

fun loadImage(
    iv: ImageView, url: String, options: RequestOptions? = null,
    defId: Int = 0, errId: Int = 0
) {
    var requestOptions = options
    requestOptions = requestOptions ?: RequestOptions()
    if (defId != 0) {
        requestOptions = requestOptions!!.placeholder(defId)
    }
    if (errId != 0) {
        requestOptions = requestOptions!!.error(errId)
    }
    requestOptions = requestOptions!!.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    if (url.endsWith(""))
        Glide.with(iv.context).asGif().load(url).apply(requestOptions).into(iv)
    else if (url.endsWith("")) {
        Glide.with(iv.context)
            .load(url)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .apply(requestOptions)
            .into(iv)
    } else
        Glide.with(iv.context).load(url).apply(requestOptions).into(iv)
}

/** [loadImage] for the callers that reach it through an object; the extra names are the placeholder/error ids under the names those callers give them. */
object ImageLoader {
    fun loadImage(
        iv: ImageView, url: String?, rOtp: RequestOptions? = null, defId: Int = 0, errId: Int = 0,
        options: Int = 0, holderResId: Int = 0, placeholder: Int = 0, placeHolderResId: Int = 0
    ) = com.lanmelor.loadImage(
        iv, url.orEmpty(), rOtp,
        listOf(defId, options, holderResId, placeholder, placeHolderResId).firstOrNull { it != 0 } ?: 0, errId
    )
}

typealias GlideImageLoader = ImageLoader

/** Loads [url] into this view; the placeholder and error ids come under the several names callers give them. */
fun ImageView.loadImage(
    url: String?, placeholder: Int = 0, errorResId: Int = 0, placeHolder: Int = 0, placeholderResId: Int = 0,
    placeholder_resId: Int = 0, placeHolderResId: Int = 0, placeholderRes: Int = 0, errorRes: Int = 0, roundCorner: Int = 0
) = ImageLoader.loadImage(
    this, url, null, listOf(placeholder, placeHolder, placeholderResId, placeholder_resId, placeHolderResId, placeholderRes, roundCorner).firstOrNull { it != 0 } ?: 0,
    errorResId.takeIf { it != 0 } ?: errorRes
)

/** Loads [url] with no placeholder unless one is given. */
fun ImageView.loadImageEmpty(url: String?, loadingRes: Int = 0, errRes: Int = 0) =
    ImageLoader.loadImage(this, url, null, loadingRes, errRes)

fun ImageView.loadImageFitCenter(url: String?, placeholderResId: Int = 0) =
    ImageLoader.loadImage(this, url, RequestOptions().fitCenter(), placeholderResId)

/** [loadImage] under the names some views call it by. */
fun ImageView.loadImg(url: String?, defaultDrawableRes: Int = 0) = loadImage(url, placeholder = defaultDrawableRes)

fun ImageView.bindToImage(url: String?, bgRes: Int = 0) = loadImage(url, placeholder = bgRes)
