package com.lanmelor

/** The games recommended on the home screen (at most four), as [GameJsonParser] reads them. */
class RecommendList {
    @JvmField
    var games: List<GameInfo2>? = null

    @JvmField
    var showRedBag: Boolean = false
}
