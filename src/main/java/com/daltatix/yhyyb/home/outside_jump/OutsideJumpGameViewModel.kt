/*
 * Holds guild join, creation and recommendation state and exposes each server answer to observers
 * as LiveData. Request methods launch in viewModelScope, turn each TaskApi callback into a suspend
 * call with suspendCoroutine, and set LiveData values on the main thread. mineGuildsInfo and the
 * private guildsRecommendList are shared across calls: the lazy-init request fills the recommend
 * list, guildsJoin and the secondary-resume request rewrite item counts in place, and
 * guildsRecommendDismiss clears it. Recommend lists sent to observers are new list objects, so
 * later clear or addAll calls on the shared list leave a posted list unchanged.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.TaskApi
import com.lanmelor.ApplyInfoRequest
import com.lanmelor.ClassifyInfo
import com.lanmelor.CountedItem
import com.lanmelor.Description
import com.lanmelor.EnterAudit
import com.lanmelor.GameActivityBean
import com.lanmelor.ClassifyItem
import com.lanmelor.GuildListData
import com.lanmelor.Logger2
import com.lanmelor.PermissionResult
import com.lanmelor.RecordId
import com.lanmelor.ResultList
import com.lanmelor.SearchData
import com.lanmelor.SettingsKeys
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameViewModel : ViewModel() {
    private val mineGuildsInfoLiveData_ = MutableLiveData<RecordId>()
    val mineGuildsInfoLiveData: MutableLiveData<RecordId> get() = mineGuildsInfoLiveData_
    /**
     * Latest RecordId from fetchRecordId, kept beside the LiveData so guildsRecommendDismiss can
     * read it synchronously. guildsJoin also sets it when the enter audit value is 0; it stays
     * null until one of these runs.
     */
    var mineGuildsInfo: RecordId? = null

    private val outsideJumpClassifyListLiveData_ = MutableLiveData<ClassifyInfo>()
    val outsideJumpClassifyListLiveData get() = outsideJumpClassifyListLiveData_

    private val listScrollStateChangeLiveData_ = MutableLiveData<Int>()
    val listScrollStateChangeLiveData get() = listScrollStateChangeLiveData_

    private val gameSearchInfoLiveData_ = MutableLiveData<SearchData>()
    val gameSearchInfoLiveData get() = gameSearchInfoLiveData_

    private val guildsRecommendListLiveData_ = MutableLiveData<List<CountedItem>>()
    val guildsRecommendListLiveData get() = guildsRecommendListLiveData_

    private val updateGuildsRecommendLiveData_ = MutableLiveData<List<CountedItem>>()
    val updateGuildsRecommendLiveData get() = updateGuildsRecommendLiveData_

    private val guildsRecommendDismissLiveData_ = MutableLiveData<Boolean>()
    val guildsRecommendDismissLiveData get() = guildsRecommendDismissLiveData_

    private val guildsGuideListLiveData_ = MutableLiveData<Boolean>()
    val guildsGuideListLiveData get() = guildsGuideListLiveData_

    private val guildsApplyAuditResultLiveData_ = MutableLiveData<List<ClassifyItem>>()
    val guildsApplyAuditResultLiveData get() = guildsApplyAuditResultLiveData_

    private val guildsEnterResultLiveData_ = MutableLiveData<GuildEnterResult>()
    val guildsEnterResultLiveData get() = guildsEnterResultLiveData_

    private val guildsEnterFailedLiveData_ = MutableLiveData<String>()
    val guildsEnterFailedLiveData get() = guildsEnterFailedLiveData_

    private val allowCreateGuildsLiveData_ = MutableLiveData<Boolean>()
    val allowCreateGuildsLiveData get() = allowCreateGuildsLiveData_

    private val disAllowCreateGuildsLiveData_ = MutableLiveData<String>()
    val disAllowCreateGuildsLiveData get() = disAllowCreateGuildsLiveData_

    private val speedPassPopLiveData_ = MutableLiveData<GameActivityBean>()
    val speedPassPopLiveData get() = speedPassPopLiveData_

    /**
     * Shared, mutable backing list of recommended guilds. Only the lazy-init request fills it. Its
     * items are the same objects handed to observers, so count changes made here show up in item
     * objects observers already hold.
     */
    private val guildsRecommendList = mutableListOf<CountedItem>()

    /**
     * Null until the requestGuildsConfig response arrives, and still null if that response carries
     * no Description.
     */
    var guildsConfigInfo: Description? = null

    /**
     * guildsJoin always passes the list and id; the defaults apply only when it is built elsewhere
     * with the audit alone.
     */
    data class GuildEnterResult(val enterAudit: EnterAudit, val guildList: List<CountedItem> = ArrayList(), val guildId: Long = -1)

    /**
     * Exactly one LiveData fires per call. An allow value of 1 posts true to the allow stream; any
     * other value posts the server message to the disallow stream. A thrown exception also goes to
     * the disallow stream.
     */
    fun guildsAllowCreate() {
        viewModelScope.launch {
            try {
                val permissionResult = suspendCoroutine<PermissionResult> { continuation->
                    TaskApi.fetchPermissionResult(AllowCreateCallback(continuation))
                }
                if (permissionResult.allow == 1) {
                    allowCreateGuildsLiveData_.value = true
                } else {
                    disAllowCreateGuildsLiveData_.value = permissionResult.msg
                }
            } catch (e: Exception) {
                // A null exception message is replaced, so the disallow stream never receives null
                // from this path.
                disAllowCreateGuildsLiveData_.value = if (e.message.isNullOrEmpty()) "" else e.message
            }
        }
    }

    /**
     * Asks the server to enter the given guild. GuildsJoinCallback resumes with an exception on
     * failure, which lands in the catch and posts to the failed stream instead of the result
     * stream.
     */
    fun guildsJoin(item: CountedItem, fromView: String) {
        viewModelScope.launch {
            try {
                val enterAudit = suspendCoroutine<EnterAudit> { continuation->
                    TaskApi.fetchEnterAudit(item.item.id, fromView, GuildsJoinCallback(continuation))
                }
                // Marks the joined item in the shared list. For example, an enterAuditValue of 1
                // sets its count to 0, while 0 or any other value sets it to 1. An id not in the
                // list changes nothing.
                guildsRecommendList.find { it.item.id == item.item.id }?.also { guildItem ->
                    guildItem.count = if (enterAudit.enterAuditValue == 1) 0 else 1
                }
                // Only a value of 0 records the guild locally, before the result is posted, so
                // observers of the result already see mineGuildsInfo set.
                if (enterAudit.enterAuditValue == 0) {
                    mineGuildsInfo = RecordId(item.item.id)
                }
                // Sends a new list holding the current recommend items, including the count just
                // changed, together with the audit and the guild id.
                guildsEnterResultLiveData_.value = GuildEnterResult(enterAudit, ArrayList<CountedItem>().apply {
                    addAll(guildsRecommendList)
                }, item.item.id)
            } catch (e: Exception) {
                Logger2.logError(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText("") + e.message
                )
                guildsEnterFailedLiveData_.value = if (e.message.isNullOrEmpty()) "" else e.message
            }
        }
    }

    /**
     * Sets a LiveData value directly, so it must be called on the main thread. The guide flag is
     * posted only when no guild record is known and the isFeatureO check passes.
     */
    fun guildsRecommendDismiss() {
        guildsRecommendList.clear()
        if (mineGuildsInfo == null && AdStateManager.getInstance().isFeatureO) {
            this.guildsGuideListLiveData_.value = true
        }
    }

    fun onListScrollStateChange(newState: Int) {
        listScrollStateChangeLiveData_.value = newState
    }

    fun requestClassifyList() {
        viewModelScope.launch {
            val classifyInfo = suspendCoroutine<ClassifyInfo> { continuation ->
                TaskApi.fetchClassifyInfo(ClassifyListCallback(continuation))
            }
            outsideJumpClassifyListLiveData_.value = classifyInfo
        }
    }

    fun requestGuildsConfig() {
        viewModelScope.launch {
            guildsConfigInfo = suspendCoroutine<Description?> { continuation ->
                TaskApi.fetchDescription(GuildsConfigCallback(continuation))
            }
        }
    }

    /**
     * Fetches the guild record and publishes it. It then decides, in order, between showing
     * recommendations, showing apply-audit results, and possibly a speed pass popup.
     */
    fun requestMineGuildsOnLazyInitData(initClassifyId: Long?) {
        viewModelScope.launch {
            val mineGuild = suspendCoroutine<RecordId?> { continuation ->
                TaskApi.fetchRecordId(MineGuildsInfoCallback(continuation))
            }
            mineGuildsInfo = mineGuild
            mineGuildsInfoLiveData_.value = mineGuild

            // A classify id of -2 stops right after the record is published, with no recommend,
            // audit or speed-pass request.
            if (initClassifyId != null && initClassifyId == -2L) {
                return@launch
            }

            val settingMatched = SettingsKeys.matchesSetting(
                StringLookup.lookupText(""), StringLookup.lookupText("")
            )
            // Stays true when no audit request is made, which skips the speed pass popup
            var result = true
            // The recommend path is tried only when no guild record exists and the setting
            // matches. Every other case goes straight to the audit request.
            if (mineGuild == null && settingMatched) {
                Logger2.logError(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText("")
                )
                if (AdStateManager.getInstance().isWeeklyCheckOk) {
                    Logger2.logError(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    )
                    val recommend = requestGuildsRecommend()
                    // A null recommend response leaves result true. So does a non-empty guild
                    // list, so neither case reaches the speed pass request.
                    recommend?.also { guildListData ->
                        if (guildListData.needRecommend != 0) {
                            if (guildListData.guildList.isEmpty()) {
                                Logger2.logError(
                                    StringLookup.lookupText(""),
                                    StringLookup.lookupText("")
                                )
                                result = guildsApplyAuditResult()
                            } else {
                                val recommendItems = guildListData
                                    .guildList.map {
                                    CountedItem(it)
                                }
                                guildsRecommendList.clear()
                                guildsRecommendList.addAll(recommendItems)
                                guildsRecommendListLiveData_.value = ArrayList<CountedItem>().apply {
                                    addAll(guildsRecommendList)
                                }
                            }
                        } else {
                            // needRecommend of 0 resets the weekly check before falling back to
                            // the audit request.
                            AdStateManager.getInstance().resetWeeklyCheck()
                            Logger2.logError(
                                StringLookup.lookupText(""),
                                StringLookup.lookupText("")
                            )
                            result = guildsApplyAuditResult()
                        }
                    }
                } else {
                    Logger2.logError(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    )
                    result = guildsApplyAuditResult()
                }
            } else {
                result = guildsApplyAuditResult()
            }

            // result is false only when guildsApplyAuditResult found no items. For example, a
            // guild record plus an empty audit list leads to the speed pass fetch.
            if (result) return@launch

            val activity = suspendCoroutine<GameActivityBean?> { continuation ->
                TaskApi.fetchConfig(SpeedPassCallback(continuation))
            }

            // The popup is posted only when the activity reports itself shown and its time count
            // check passes for that activity id.
            activity?.let {
                if (it.isShown()
                    && AdStateManager.getInstance()
                        .isTimeCountOk(it.activityId)
                ) {
                    speedPassPopLiveData_.value = it
                }
            }
        }
    }

    /**
     * Refreshes the guild record on a later resume. Without recommendations on screen it only
     * refreshes audit results.
     */
    fun requestMineGuildsOnSecondaryResume(hasGuildsRecommend: Boolean) {
        viewModelScope.launch {
            val mineGuild = suspendCoroutine<RecordId?> { continuation ->
                TaskApi.fetchRecordId(MineGuildsInfoCallback(continuation))
            }
            mineGuildsInfo = mineGuild
            mineGuildsInfoLiveData_.value = mineGuild
            if (!hasGuildsRecommend) {
                guildsApplyAuditResult()
                return@launch
            }
            when{
                // Having a guild now dismisses the recommendation view and then refreshes audit
                // results.
                mineGuild!=null -> {
                    guildsRecommendDismissLiveData_.value = true
                    guildsApplyAuditResult()
                }
                else -> {
                    Logger2.logError(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    // Asks for apply status of every recommended guild in list order. An empty
                    // list still sends the request, with no ids.
                    val ids = guildsRecommendList.map { it.item.id }
                    val applyInfoRequest = queryGuildApplyInfoList(ids)
                    if (applyInfoRequest == null) {
                        Logger2.logError(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    } else {
                        // Statuses are paired with recommend items by position, not by id. For
                        // example, with 3 items and 2 statuses, only the first two counts change.
                        // Statuses beyond the list size are skipped by getOrNull.
                        for (i in applyInfoRequest.applyInfoList.indices) {
                            val applyInfo = applyInfoRequest.applyInfoList[i]
                            guildsRecommendList.getOrNull(i)?.also {
                                it.count = applyInfo.status
                            }
                        }
                        updateGuildsRecommendLiveData_.value = ArrayList<CountedItem>().apply {
                            addAll(guildsRecommendList)
                        }
                    }
                }
            }
        }
    }

    private suspend fun queryGuildApplyInfoList(ids: List<Long>) = suspendCoroutine<ApplyInfoRequest?> {
        continuation ->
        TaskApi.fetchApplyInfo(ids, ApplyInfoCallback(continuation))
    }

    /**
     * A null response or a null resultList is treated as empty. The result is posted and true
     * returned only when at least one item exists, so an empty answer posts nothing and returns
     * false.
     */
    private suspend fun guildsApplyAuditResult(): Boolean {
        return suspendCoroutine<ResultList?> {continuation->
           TaskApi.fetchResultList(ApplyAuditCallback(continuation))
        }?.resultList.orEmpty().let {
            val value = ArrayList<ClassifyItem>()
            if (it.isNotEmpty()) {
                value.addAll(it)
                guildsApplyAuditResultLiveData_.value = value
                return@let true
            }
            false
        }
    }

    /**
     * A null search response posts nothing, so observers keep any earlier value.
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            val result = suspendCoroutine<SearchData?> { continuation ->
                TaskApi.fetchSearchData(SearchInfoCallback(continuation))
            }
            result?.also {
                gameSearchInfoLiveData_.value = it
            }
        }
    }

    private suspend fun requestGuildsRecommend() = suspendCoroutine<GuildListData?> { continuation ->
        TaskApi.fetchGuildList(GuildListCallback(continuation))
    }
}
