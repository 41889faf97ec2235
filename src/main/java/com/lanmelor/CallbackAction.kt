package com.lanmelor

class CallbackAction(
    private val item: TaskValue,
    private val callback: (TaskValue) -> Unit
) : Action() {

    // The given function is not invoked; the stored callback receives the item instead.
    override fun execute(function: () -> Unit) {
        DebugLogger2.instance.info(StringDecoder.lookupText(""))
        callback(item)
    }

    override fun isSimilar(action: Action): Boolean {
        return action is CallbackAction
    }

    override fun shortcut(): String = StringDecoder.lookupText("")

    override fun shouldRemoveSimilar(): Boolean = true
}
