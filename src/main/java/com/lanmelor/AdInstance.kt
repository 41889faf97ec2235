package com.lanmelor

/** The ad SDK's loader under the name its preloading callers use. */
typealias AdInstance = AdLoader
