package com.lanmelor

/** [Logger] under the name its callers use. */
typealias DebugLogger2 = Logger
