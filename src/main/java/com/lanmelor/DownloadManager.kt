package com.lanmelor

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

/** The download names some callers use for liulishuo's FileDownloader. */
typealias DownloadManager = FileDownloader
typealias DownloadTask = BaseDownloadTask
typealias DownloadCallback = FileDownloadListener
