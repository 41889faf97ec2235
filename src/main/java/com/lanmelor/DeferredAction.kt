/*
 * Task that logs a message, then runs its stored action on the TaskRecord it was built with; it
 * reports every other DeferredAction as similar and asks for similar tasks to be removed.
 */
package com.lanmelor

class DeferredAction(
    private val zone: TaskRecord,
    private val action: (TaskRecord) -> Unit
) : Task() {
    override fun shortcut(): String = StringLookup.lookupText("")

    override fun shouldRemoveSimilar(): Boolean = true

    override fun isSimilar(other: Task): Boolean = other is DeferredAction

    override fun execute(function: () -> Unit) {
        Logger.instance.info(StringLookup.lookupText(""))
        action(zone)
    }
}
