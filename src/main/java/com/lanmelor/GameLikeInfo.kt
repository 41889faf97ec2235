package com.lanmelor

/** A video of the video feed and its like state: [VideoEntry]. */
typealias GameLikeInfo = VideoEntry
