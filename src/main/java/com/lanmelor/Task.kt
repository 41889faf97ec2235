package com.lanmelor

/** One event of a game page's event queue, run in turn by GameEventQueue. */
abstract class Task {
    /** Whether queued tasks similar to this one are dropped when it is added. */
    abstract fun shouldRemoveSimilar(): Boolean

    abstract fun isSimilar(other: Task): Boolean

    /** A short name of the task for the queue's log. */
    abstract fun shortcut(): String

    /** Runs the task; [onComplete] lets the queue go on to the next one. */
    abstract fun execute(onComplete: () -> Unit)
}
