package com.lanmelor

import android.app.Dialog
import android.content.Context

/** The app's base of plain dialogs. */
open class BaseDialog(context: Context) : Dialog(context)
