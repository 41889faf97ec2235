/*
 * Dialog callbacks; only onConfirm must be implemented, the others do nothing.
 */
package com.lanmelor

/**
 * 用户交互接口
 */
interface DialogListener {
    fun onConfirm()
    fun onCancel() {}
    fun onDismiss() {}
}
