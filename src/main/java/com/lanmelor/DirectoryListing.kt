/*
 * Pairs a root GameVersionInfo with the file and directory entries listed under it.
 */
package com.lanmelor

data class DirectoryListing(val root: GameVersionInfo, val entries: List<FileEntry>) {
    data class FileEntry(val name: String = "", val isDir: Boolean = false, val fileSize: Long = 0, val childCount: Int = 0)
}
