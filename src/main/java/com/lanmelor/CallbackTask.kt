/*
 * Task that, when executed, logs a message and passes its stored RewardConfig to the callback
 * given at construction.
 */
package com.lanmelor

class CallbackTask(
    private val context: RewardConfig,
    private val callback: (RewardConfig) -> Unit
) : Task() {
    
    override fun shortcut(): String = StringLookup.lookupText("")
    
    override fun shouldRemoveSimilar(): Boolean = true
    
    override fun isSimilar(other: Task): Boolean {
        // Any two CallbackTask instances count as similar, whatever their configs hold.
        return other is CallbackTask
    }
    
    override fun execute(callback: () -> Unit) {
        Logger.info(StringLookup.lookupText(""))
        
        this.callback(context)
        // The passed completion callback is not invoked here
    }
}
