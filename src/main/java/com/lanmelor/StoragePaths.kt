package com.lanmelor

import com.blankj.utilcode.util.PathUtils

/** Where the app keeps the files it downloads: its own folders on external storage. */
object StoragePaths {
    @JvmStatic
    fun rootDir(): String = PathUtils.getExternalAppFilesPath()

    @JvmStatic
    fun externalRoot(): String = PathUtils.getExternalAppDataPath()
}
