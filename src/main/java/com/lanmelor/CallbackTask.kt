package com.lanmelor

class CallbackTask(
    private val context: RewardConfig,
    private val callback: (RewardConfig) -> Unit
) : Task() {
    
    override val key: String get() = StringLookup.lookupText("")
    
    override val isRepeatable: Boolean get() = true
    
    override fun isSameKind(other: Task): Boolean {
        return other is CallbackTask
    }
    
    override fun run(callback: () -> Unit) {
        Logger.info(StringLookup.lookupText(""))
        
        this.callback(context)
        // The passed completion callback is not invoked here
    }
}
