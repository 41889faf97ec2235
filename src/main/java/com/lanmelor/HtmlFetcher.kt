package com.lanmelor

/** jsoup, by which the game page's HTML is fetched and read, under its callers' name. */
typealias HtmlFetcher = org.jsoup.Jsoup
