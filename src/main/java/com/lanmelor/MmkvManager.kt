/*
 * Caches one MMKV handle per id in a process-wide map so that repeated lookups reuse it.
 * getInstance and getMmkv initialize MMKV if it is not yet set up and open ids in multi-process
 * mode. getMmkvById skips initialization and uses the default mode. The cache is shared, so
 * whichever call first opens an id fixes the mode that both paths return for it.
 */
package com.lanmelor

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvManager {

    private val instances = mutableMapOf<String, MMKV>()

    @Deprecated(message = "this method is not savely",
        replaceWith = ReplaceWith("getInstance(context,id)")
    )
    fun getMmkvById(id: String = StringCodec.decode("")): MMKV {
        return if (instances.containsKey(id)) {
            instances[id]!!
        } else {
            val ins = MMKV.mmkvWithID(id) ?: throw IllegalStateException(StringCodec.decode(""))
            instances[id] = ins
            ins
        }
    }

    @JvmStatic
    fun getMmkv(id: String): MMKV = getInstance(AppContext.getContext(), id)

    fun getInstance(context: Context, id: String = StringCodec.decode("")): MMKV {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context)
        }
        return if (instances.containsKey(id)) {
            instances[id]!!
        } else {
            // A null handle from MMKV ends in an IllegalStateException instead of being cached.
            val ins = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE) ?: throw IllegalStateException(StringCodec.decode(""))
            instances[id] = ins
            ins
        }
    }
}
