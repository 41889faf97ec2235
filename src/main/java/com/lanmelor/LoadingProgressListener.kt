/*
 * Base listener for a loading process. Subclasses must handle success, failure and progress.
 * onStart and release default to no-ops.
 */
package com.lanmelor

abstract class LoadingProgressListener(
    val onProgressUpdate: (Float) -> Unit,
    val onLoadingEnd: () -> Unit
) {
    open fun onStart() {
    }

    /** 加载完成成功 **/
    abstract fun onSuccess(gameContainer: GameContainer)

    /** 加载失败 **/
    abstract fun onFailure(gameContainer: GameContainer)

    /** 加载进度回调 **/
    abstract fun onProgress(progress: Float)

    open fun release() {
    }
}
