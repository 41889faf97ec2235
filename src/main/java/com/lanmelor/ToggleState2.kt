package com.lanmelor

data class ToggleState2(val value: Boolean)
