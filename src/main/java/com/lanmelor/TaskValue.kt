/*
 * Data class wrapping a single task value string.
 */
package com.lanmelor

data class TaskValue(val taskValue:String)
