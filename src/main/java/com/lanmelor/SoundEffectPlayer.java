/*
 * Plays short sound effects through a SoundPool limited to three simultaneous streams. Loading is
 * asynchronous: each load stores a one-shot listener keyed by sample id, and the pool-wide
 * callback removes and calls it, so the sound plays once its load finishes. The stream id of that
 * playback is saved under the resource id, which stop, pause and resume use.
 */
package com.lanmelor;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundEffectPlayer {
    private static final String TAG = StringLookup.lookupText("");

    private final Context context;
    private final SoundPool soundPool;

    //用于保存所有的streamId
    private final HashMap<Integer, Integer> streamIds = new HashMap<>();

    //每个加载中的音效各自的加载完成回调
    private final HashMap<Integer, SoundPool.OnLoadCompleteListener> loadListeners = new HashMap<>();

    private final static int MAX_STREAMS = 3;

    public SoundEffectPlayer(Context context) {
        this.context = context;
        //初始化SoundPool
        SoundPool.Builder builder = new SoundPool.Builder();
        //设置同时播放的SoundPool最大数量
        builder.setMaxStreams(MAX_STREAMS);
        soundPool = builder.build();
        // Removing the listener before calling it makes each listener one-shot and keeps the map
        // from growing.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            SoundPool.OnLoadCompleteListener listener = loadListeners.remove(sampleId);
            if (listener != null) {
                listener.onLoadComplete(pool, sampleId, status);
            }
        });
    }

    /**
     * Plays at full volume on both channels with priority 1, no loop and normal rate. The load
     * status is not checked.
     */
    private void playAndRegister(int soundId, int key, SoundPool pool, int id, int result) {
        int streamId = pool.play(soundId, 1, 1, 1, 0, 1);
        streamIds.put(key, streamId);
    }

    /**
     * repeat is SoundPool's loop count: 0 plays once, -1 loops forever, and n plays n+1 times.
     */
    private void playLoopedAndRegister(int soundId, int repeat, int key, SoundPool pool, int id, int result) {
        int streamId = pool.play(soundId, 1, 1, 1, repeat, 1);
        streamIds.put(key, streamId);
    }

    /**
     * Each call loads a new sample, even for the same resId. Because the key is resId, a later
     * playback overwrites the stored stream id, and only the newest one can be controlled.
     */
    public void loadSound(int resId) {
        final int soundId = soundPool.load(context, resId, 1);
        loadListeners.put(soundId, (soundPool, sampleId, status) -> playAndRegister(soundId, resId, soundPool, sampleId, status));
    }

    public void loadAndPlay(int resId, int repeat) {
        final int soundId = soundPool.load(context, resId, 1);
        loadListeners.put(soundId, (soundPool, sampleId, status) -> playLoopedAndRegister(soundId, repeat, resId, soundPool, sampleId, status));
    }

    /**
     * Keys that were never played, or sounds still loading, have no stream id and are ignored.
     */
    public void stop(int key) {
        if (soundPool != null) {
            Integer streamId = streamIds.get(key);
            if (streamId != null) {
                soundPool.stop(streamId);
            }
        }
    }

    public void pause(int key) {
        if (soundPool != null) {
            Integer streamId = streamIds.get(key);
            if (streamId != null) {
                soundPool.pause(streamId);
            }
        }
    }

    public void resume(int key) {
        if (soundPool != null) {
            Integer streamId = streamIds.get(key);
            if (streamId != null) {
                soundPool.resume(streamId);
            }
        }
    }

    /**
     * autoPause pauses every active stream, then release frees the pool's native resources.
     */
    public void release() {
        Log.d(TAG, StringLookup.lookupText(""));
        if (this.soundPool != null) {
            soundPool.autoPause();
            soundPool.release();
        }
    }
}
