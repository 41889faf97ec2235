package com.lanmelor

import wendu.dsbridgex5.CompletionHandler

/** DSBridge's completion handler, by which a bridged call answers the page, under its callers' name. */
typealias ResponseCallback = CompletionHandler<String>
