/*
 * Shows an AdTipsView for the latest ad scene on the top activity and on each activity resumed
 * later. showAdTips stores a pending record, and attachTips adds at most one view per activity. It
 * skips activities the filter rejects and does nothing when no record is pending. clearPendingAd
 * stops further attachment, while removeTips only drops the map entry.
 */
package com.lanmelor

import android.app.Activity
import androidx.collection.ArrayMap
import com.biz.base.utils.AdTipsView
import com.blankj.utilcode.util.ActivityUtils

object AdTipsManager {
    /**
     * 返回 true 的 Activity 不显示提示
     */
    private var activityFilter: ((Activity) -> Boolean)? = null

    private var pendingAd: ShowRecord? = null

    private fun attachTips(activity: Activity) {
        // A null pendingAd means no tip is attached, whether the record was never set or was
        // cleared.
        val pendingAd = this.pendingAd ?: return
        if (activityFilter?.invoke(activity) == true) return
        if (tipViews[activity] != null) return
        val view = AdTipsView(activity)
        view.show(activity, pendingAd)
        tipViews[activity] = view
    }


    fun clearPendingAd() {
        pendingAd = null
    }

    /**
     * Activities stay held as keys until removeTips is called for them.
     */
    private val tipViews: MutableMap<Activity, AdTipsView> =
        ArrayMap<
                Activity, AdTipsView>()

    fun removeTips(activity: Activity?) {
        if (activity == null) return
        tipViews.remove(activity)
    }

    fun onActivityResumed(activity: Activity?) {
        if (activity == null) return
        attachTips(activity)
    }

    fun setActivityFilter(block: ((Activity) -> Boolean)?) {
        this.activityFilter = block
    }

    fun getActivityFilter() = this.activityFilter


    fun showAdTips(scene: String) {
        pendingAd = ShowRecord.create(scene)
        // With no top activity, the record still stays pending for the next resumed activity.
        val topActivity = ActivityUtils.getTopActivity() ?: return
        attachTips(topActivity)
    }

    data class ShowRecord(
        val sourceId: String,
        val showedTime: Long
    ) {
        companion object {
            fun create(sourceId: String): ShowRecord {
                return ShowRecord(
                    sourceId, System.currentTimeMillis()
                )
            }
        }
    }
}
