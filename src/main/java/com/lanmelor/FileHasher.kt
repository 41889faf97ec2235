package com.lanmelor

import com.blankj.utilcode.util.FileUtils
import java.io.File

/** A file's MD5 digest, as hex text. */
object FileHasher {
    fun hash(file: File): String? = FileUtils.getFileMD5ToString(file)
}
