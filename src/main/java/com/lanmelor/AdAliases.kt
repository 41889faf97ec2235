package com.lanmelor

/** The ad SDK's types under the other names their callers use. */
typealias AdInstance = AdLoader
typealias AdWorker = AdLoader
typealias FeedAdLoader = AdLoader
typealias FeedAdHolder = AdLoader
typealias AdListenerAdapter = AdListener2
typealias AdObject = AdData
typealias AdImpression = AdResponse
typealias AdPlayInfo = AdError
