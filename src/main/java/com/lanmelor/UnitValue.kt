package com.lanmelor

/** The result type of the dialogs' dismiss callbacks: nothing. */
typealias UnitValue = Unit
