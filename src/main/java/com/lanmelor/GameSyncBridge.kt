/*
 * Reports game progress to the server each time syncTask runs. It reads counters kept per session
 * key in GameSettingsStore and turns them into deltas against stored baselines. It saves the new
 * baselines and a timestamp, then asks ApiClient for a reward config. The nested SyncCallback
 * always answers the bridge caller first. On success with a config it passes that config to the
 * listener; any other result is logged. The other sync hooks and onInit do nothing.
 */
package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

class GameSyncBridge(
    container: GameContainer,
    name: String,
    listener: OutsideGameBridge.OutsideGameListener
) : OutsideGameBridge(container, name, listener) {

    /**
     * Keeps the bridge so that onResult can reach its listener, and keeps the caller's callback so
     * the result can be answered once the request completes.
     */
    private class SyncCallback(
        private val callback: BridgeCallback,
        private val bridge: GameSyncBridge
    ) : ApiClient.ResultCallback<RewardConfig?> {
        /**
         * The bridge callback is invoked on every outcome, before the listener. So the caller gets
         * a reply even when the request fails or returns no config.
         */
        override fun onResult(success: Boolean, config: RewardConfig?, code: String?, message: String?) {
            val obj = JSONObject()
            // The flag is written as 1 or 0 rather than a boolean.
            obj.put(StringDecoder.lookupText(""), if (success) 1 else 0)
            callback.callback(obj)
            if (success && config != null) {
                bridge.listener.onSyncTaskSuccess(config)
            } else {
                // Logs the failure code and message. This branch also runs when success is true
                // but config is null.
                DebugLogger2.instance.info(StringDecoder.lookupText("") + code + StringDecoder.lookupText("") + message)
            }
        }
    }

    override fun onInit() {
    }

    /**
     * Free ads are always reported as disabled.
     */
    override fun isFreeAdEnabled(): Boolean = false

    override fun syncTask(json: JSONObject, callback: BridgeCallback) {
        // Read before the store is touched, so it is passed to the request unchanged.
        val playTime = getAccumulatedTime()
        val resultData = json.optString(StringDecoder.lookupText(""), "")
        val store = GameSettingsStore
        // Only the growth since the last sync is reported; the current values become the new baseline
        val currentCount = store.getIntInGroupD(session.key)
        // A current count of 0 forces the delta to 0. Otherwise the stored baseline is subtracted:
        // a baseline of 3 and a count of 7 report 4, and 7 is then written back.
        val countDelta = if (currentCount == 0) 0 else currentCount - store.getIntInGroupC(session.key)
        store.setIntInGroupAlt(currentCount, session.key)
        val currentValue = store.getIntInGroupB(session.key)
        // Same rule as the count: a current value of 0 reports 0 instead of a negative difference
        // against the old baseline.
        val valueDelta = if (currentValue == 0) 0 else currentValue - store.getIntInGroup(session.key)
        store.setIntInGroup(currentValue, session.key)
        // The baselines and this timestamp are saved before the request is sent. A failed fetch
        // therefore does not resend the same deltas on the next sync.
        store.setLongInGroup(System.currentTimeMillis(), session.key)
        ApiClient.fetchRewardConfig(
            session.key,
            resultData,
            playTime,
            countDelta,
            valueDelta,
            SyncCallback(callback, this)
        )
    }

    /**
     * Stage leave, stage enter and task begin are accepted but never answered through their
     * callbacks.
     */
    override fun syncStageLeave(json: JSONObject, callback: BridgeCallback) {}

    override fun syncStageEnter(json: JSONObject, callback: BridgeCallback) {}

    override fun syncTaskBegin(json: JSONObject, callback: BridgeCallback) {}
}
