package com.lanmelor

/** AppConfig, the app's URL and host constants, under the name some callers use. */
typealias BuildConstants = AppConfig
