/*
 * Polls on one shared Timer thread until a given package is installed, and logs an event when it
 * is. Each schedulePackageCheck call adds its own PackageCheckTask. Every task first runs after 60
 * seconds and then repeats every 60 seconds. A task cancels itself after it reports the install or
 * when its fifth check still finds nothing.
 */
package com.lanmelor

import java.util.Timer
import java.util.TimerTask

object PeriodicCheckScheduler {
    private val timer = Timer()
    private const val INTERVAL_MS: Long = 60000
    
    fun schedulePackageCheck(prdId: String, appName: String, packageName: String) {
        Logger2.log(StringCodec.decode(""), StringCodec.decode("") + packageName + StringCodec.decode(""))
        timer.schedule(PackageCheckTask(packageName, prdId, appName), INTERVAL_MS, INTERVAL_MS)
    }
    
    fun cancelTask(task: TimerTask) {
        task.cancel()
    }

    class PackageCheckTask(private val packageName: String, private val prdId: String, private val appName: String) : 
        TimerTask() {
        private var attempts = 0
        
        override fun run() {
            val context = AppContext.getContext()
            val installed = PackageUtils.isAppInstalled(context, packageName)
            Logger2.log(StringCodec.decode(""), StringCodec.decode("") + packageName + StringCodec.decode("") + installed + StringCodec.decode("") + attempts)
            
            // stop once the package is installed, otherwise retry a limited number of times
            if (installed) {
                EventLogger.createEvent(StringCodec.decode(""))
                    .put(StringCodec.decode(""), StringCodec.decode(""))
                    .put(StringCodec.decode(""), packageName)
                    .put(StringCodec.decode(""), appName)
                    .put(StringCodec.decode(""), prdId)
                    .put(StringCodec.decode(""), appName)
                    .send()
                // Cancelling stops only this task's future runs, and the shared timer keeps
                // serving other tasks.
                cancelTask(this)
            } else {
                // Trace: the first four misses raise attempts from 0 to 4. The fifth miss sees 4
                // and cancels, so checking stops about five minutes after scheduling.
                if (attempts < 4) {
                    attempts += 1
                } else {
                    cancelTask(this)
                }
            }
        }
    }
}
