package com.lanmelor

class DeferredAction(
    private val zone: TaskRecord,
    private val action: (TaskRecord) -> Unit
) : Task() {
    override fun getTag(): String = StringLookup.lookupText("")

    override fun isExclusive(): Boolean = true

    override fun canMerge(other: Task): Boolean = other is DeferredAction

    override fun execute(function: () -> Unit) {
        Logger.instance.info(StringLookup.lookupText(""))
        action(zone)
    }
}
