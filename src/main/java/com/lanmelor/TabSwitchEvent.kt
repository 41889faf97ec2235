/*
 * Carries a tab switch's target, trigger and tracking source. toString puts each value after a
 * looked-up label and ends the result with a closing parenthesis.
 */
package com.lanmelor

/**
 * Event for tab switching
 */
data class TabSwitchEvent(
    val switchTab: String,
    val trigger: String,
    val trackFrom: String
) {
    override fun toString(): String {
        return StringLookup.lookupText("") + switchTab + 
               StringLookup.lookupText("") + trigger + 
               StringLookup.lookupText("") + trackFrom + ")"
    }
}
