/*
 * Builds and starts a permission request through singleton state shared by every caller.
 * Builder.setCallback stores the callback and addPermissions replaces the pending list, so both
 * should run before requestPermissions. requestPermissions keeps only the permissions not yet
 * granted. If none are missing, it reports success right away. Otherwise it stores the missing
 * ones back into the shared list and shows PermissionAsKDialog.
 */
package com.lanmelor

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PermissionUtils
import com.daltatix.yhyyb.game.bussiness.permission.PermissionAsKDialog

object PermissionChecker {

    var permissions: MutableList<String> = ArrayList() // 需要获取的权限
    var currentCallback: PermissionCallback? = null // 当前回调

    interface PermissionCallback {
        /**
         * Callers that override only onFinished are still notified when every permission is
         * already granted, because onGranted falls through to onFinished.
         */
        fun onGranted() = onFinished() // 权限已授予，默认直接回调 onFinished
        fun onDenied() // 权限被拒绝
        fun onFinished() // 结束回调
    }

    /**
     * 建造者
     */
    object Builder {
        /**
         * 设置回调
         */
        fun setCallback(callback: PermissionCallback?): Builder {
            currentCallback = callback
            return this
        }

        /**
         * 添加需要请求的权限
         */
        fun addPermissions(permissions: List<String>): Builder {
            PermissionChecker.permissions.clear() // 清空之前可能遗留的权限
            PermissionChecker.permissions.addAll(permissions)
            return this
        }

        /**
         * 开始执行权限请求
         * @param activity 用于显示权限申请对话框
         */
        fun requestPermissions(activity: FragmentActivity) {
            // 筛选出未授予的权限
            val notGrantedPermissions = PermissionChecker.permissions.filter {
                !PermissionUtils.isGranted(it)
            }

            // An empty list from addPermissions also lands here and counts as granted. With no
            // callback set, nothing is notified.
            if (notGrantedPermissions.isEmpty()) {
                // 所有权限均已授予
                currentCallback?.onGranted()
                return
            }

            // Overwrites the shared list with only the missing entries. For example, [A, B] with A
            // already granted leaves [B].
            PermissionChecker.permissions = notGrantedPermissions.toMutableList()

            // 调用权限申请对话框方法
            PermissionAsKDialog().show(activity)
        }
    }
}
