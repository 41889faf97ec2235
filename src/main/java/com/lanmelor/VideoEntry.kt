/*
 * Models a serializable video entry with a like flag, a like counter kept in step with it, and a
 * short display form of that counter.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable

@Serializable
data class VideoEntry(
    val id: Int = -1,
    val url: String = "",
    var like: Int = 0,
    val showCoverUrl: String = "",
    var showLikeCount: Int = 0,
    val shareContent: String = "",
    val shareTitle: String = "",
    val product: GameV2Bean? = null,
) {
    /**
     * Flips like between 0 and 1 and moves showLikeCount one step the same way; any like value
     * other than 1 counts as unliked and becomes 1.
     */
    fun toggleLike() {
        if (isLiked()) {
            like = 0
            showLikeCount--
        } else {
            like = 1
            showLikeCount++
        }
    }


    fun formatLikeCount(): String {
        if (showLikeCount < 10000) {
            return showLikeCount.toString()
        }
        // Counts of 10000 or more are divided by 10000 and truncated to one decimal: 12345 gives
        // 1.2, while 20000 gives 2.0, which the scale check prints as 2.
        var likeCountFloat = BigDecimal(showLikeCount).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
        return if (likeCountFloat.stripTrailingZeros().scale() <= 0) {
            return likeCountFloat.toBigInteger().toString()
        } else {
            likeCountFloat.toString()
        }
    }

    fun isLiked() = like == 1

    companion object { }
}
