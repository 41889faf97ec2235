package com.lanmelor

import android.app.Application

/** The game SDK's step after Koin has started in [GameBusinessSdk.preInit]; nothing more is known of it, so it does nothing yet. */
object PreInitHelper {
    fun preInitialize(application: Application) {
    }
}
