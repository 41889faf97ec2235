/*
 * Gathers signs that the app runs in a modified environment and reports several of them as one
 * analytics event. reportEnvironment is the main entry: it compares the files directory with two
 * expected paths, scans a file for marker strings, reads the user id and user index, and checks
 * for duplicate su binaries, then sends all values as one JSON string through EventLogger and
 * Logger2. The other checks are public and can be called on their own. The only shared state is
 * the marker list and the server socket that isSocketInUse keeps once it is bound.
 */
package com.lanmelor

import android.content.Context
import android.net.LocalServerSocket
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ShellUtils
import com.blankj.utilcode.util.StringUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import org.json.JSONObject

object RootDetector {
    val rootMarkers = listOf(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )
    /**
     * Volatile so that a socket bound on one thread is seen by the others. Nothing here clears it,
     * so the name stays claimed while the process lives.
     */
    @Volatile
    private var serverSocket: LocalServerSocket? = null

    /**
     * Runs one shell command without root and takes the text between two decoded markers in its
     * output. It returns null on a failed run, empty output, a missing marker, non-numeric text or
     * any exception.
     */
    private fun getSuVersion() : String? {
        try {
            val result = ShellUtils.execCmd(StringDecoder.decode(""), false)
            if(result.result < 0) {
                return null
            }
            if(result.successMsg == null || result.successMsg.isEmpty()) {
                return null
            }
            val msg = result.successMsg
            val prefix = StringDecoder.decode("")
            val suffix = StringDecoder.decode("")
            val start = msg.indexOf(prefix)
            val end = msg.indexOf(suffix)
            if(start < 0) {
                return null
            }
            if(end <= 0) {
                return null
            }

            // The start index skips four characters from where the prefix begins. Line breaks are
            // stripped before the number is parsed.
            val versionCode = msg.substring(start + 4, end)
            // Example: a parsed code of 10057 becomes 57 after the offset, and the pattern then
            // formats that number.
            val code = versionCode.replace("\n", "").toIntOrNull() ?: return null
            // application uids start at 10000
            return String.format(Locale.getDefault(), StringDecoder.decode(""), code - 10000)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun reportEnvironment(context: Context) {
        // Any exception from a check, the JSON building or the logging is swallowed, so a failed
        // report never reaches the caller.
        try {
            val packageName = context.packageName
            val internalDirPath = context.filesDir.path.toString()
            val envExpectedPath = StringDecoder.decode("") + packageName + StringDecoder.decode("")
            val envActualDynamicPath = StringDecoder.decode("") + packageName + StringDecoder.decode("")
            // The path counts as valid only when it equals one of the two expected forms exactly.
            val validDataPath = internalDirPath == envExpectedPath || internalDirPath == envActualDynamicPath
            val fileMarker = hasRootMarkerInFile()
            val userId = getMyUserId()
            val envUserIndex = getUserIndex()
            val duplicateSu = hasDuplicateSuBinary()

            // Each check result goes under a decoded key. The object is serialized once, so the
            // event and the log carry the same string.
            val envArgs = JSONObject()
            envArgs.put(StringDecoder.decode(""), packageName)
            envArgs.put(StringDecoder.decode(""), internalDirPath)
            envArgs.put(StringDecoder.decode(""), validDataPath)
            envArgs.put(StringDecoder.decode(""), fileMarker)
            envArgs.put(StringDecoder.decode(""), userId)
            envArgs.put(StringDecoder.decode(""), envUserIndex)
            envArgs.put(StringDecoder.decode(""), duplicateSu)
            val envParams = envArgs.toString()

            EventLogger.createEvent(StringDecoder.decode(""))
                    .sendEvent(StringDecoder.decode(""), envParams)
                    .commit()
            Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + envParams)
        } catch (ignored: Exception) {}
    }

    /**
     * Binds a local socket under the given name. If binding throws IOException, another holder
     * exists and the method returns true.
     */
    fun isSocketInUse(pref: String): Boolean {
        // Once this process holds a socket, the method returns false without retrying, even for a
        // different name.
        if (serverSocket != null) return false
        try {
            serverSocket = LocalServerSocket(pref)
        } catch (e: IOException) {
            return true
        }
        return false
    }

    /**
     * Counts the lines of a second command's output that contain the su version text and whose
     * formatted path exists as a file. More than one such file returns true.
     */
    fun hasDuplicateSuBinary(): Boolean {
        val suVersion = getSuVersion() ?: return false
        if (suVersion.isEmpty()) {
            return false
        }
        val result = ShellUtils.execCmd(StringDecoder.decode(""), false)
        if (StringUtils.isEmpty(result.successMsg)) {
            return false
        }
        val outputLines = result.successMsg.split("\n")
        if (outputLines.isEmpty()) {
            return false
        }
        var count = 0
        for (line in outputLines) {
            if (line.contains(suVersion)) {
                // The path starts after the first space. A line that starts with a space or has
                // none is used whole, so 'x /a/b' gives '/a/b'.
                var index = line.indexOf(" ")
                if(index > 0) {
                    index += 1
                } else {
                    index = 0
                }

                val filePath = line.substring(index, line.length)
                val fullPath = String.format(Locale.getDefault(), StringDecoder.decode(""), filePath)
                if (FileUtils.isFileExists(fullPath)) {
                    count++
                }
            }
        }
        Log.d(StringDecoder.decode(""), result.successMsg.toString())
        return count > 1
    }

    /**
     * Reads a decoded file line by line and returns true at the first line that contains any
     * marker. Open and read failures give false, so the body never throws the declared
     * IOException.
     */
    @Throws(IOException::class)
    fun hasRootMarkerInFile(): Boolean {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(StringDecoder.decode("")))
            var line: String? = reader.readLine()
            while (line != null) {
                for (marker in rootMarkers) {
                    if (line.contains(marker)) {
                        return true
                    }
                }
                line = reader.readLine()
            }

            return false
        } catch (ignored: Exception) {
            return false
        } finally {
            // Closing also runs after an early return, and a failing close is ignored.
            try { reader?.close() } catch (ignored: Exception) {}
        }
    }

    /**
     * Counts installed packages whose name equals this app's. More than one match returns true,
     * and any failure of the package query returns false.
     */
    fun hasDuplicatePackage(context: Context): Boolean {
        return try {
            val currentPackage = context.packageName
            var matchCount = 0
            for (packageInfo in context.packageManager.getInstalledPackages(0)) {
                if (currentPackage == packageInfo.packageName) {
                    matchCount++
                }
            }
            matchCount > 1
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Checks the files directory path against every marker, ignoring case.
     */
    fun hasSuspiciousDataPath(context: Context): Boolean {
        val internalDataPath = context.filesDir.path.toString()
        for (marker in rootMarkers) {
            if (internalDataPath.contains(marker, true)) return true
        }
        return false
    }

    /**
     * Calls a hidden UserHandle method by reflection on API 17 and later. On older devices, or if
     * the lookup or call fails, it returns -1.
     */
    fun getMyUserId(): Int {
        var result = -1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                val myUserIdMethod = UserHandle::class.java.getDeclaredMethod(StringDecoder.decode(""))
                myUserIdMethod.isAccessible = true
                result = myUserIdMethod.invoke(null) as Int
            } catch (ignored: Exception) {}
        }
        return result
    }

    /**
     * Example: uid 1010123 gives user index 10, and uid 10123 gives 0.
     */
    fun getUserIndex(): Int {
        // uids are allocated in blocks of 100000 per Android user
        return Process.myUid() / 100000
    }
}
