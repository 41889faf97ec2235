package com.lanmelor

/** The launch dispatcher's extra, as [InnerLaunchDispatcher] reads it back: [GameSwitchTrackData]. */
typealias DispatchExtraMode = GameSwitchTrackData
