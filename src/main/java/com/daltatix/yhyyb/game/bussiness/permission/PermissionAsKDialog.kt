/*
 * Asks for a list of runtime permissions one at a time inside a full-screen dialog, and shows an
 * optional HTML hint for the permission being asked. onActivityCreated reads the permission list
 * and the outer callback from PermissionChecker. startRequest then moves requestIndex forward,
 * either launching the system request or skipping a permission that was refused for good or asked
 * too recently. Each result goes through childPermissionAskEvent, which starts the next index or,
 * after the last one, reports onGranted only if nothing was skipped or refused, otherwise
 * onFinished. Refusals are stored in MMKV and DailyRecordStore so later runs can skip them.
 */
package com.daltatix.yhyyb.game.bussiness.permission

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lanmelor.DailyRecordStore
import com.lanmelor.MmkvHelper
import com.lanmelor.PermissionChecker
import com.lanmelor.StringLookup
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

class PermissionAsKDialog : DialogFragment() {
    /**
     * Index of the next permission to handle; startRequest increments it before the result
     * arrives, so the result callback reads the asked permission at requestIndex - 1.
     */
    private var requestIndex = 0
    /**
     * Stays true only while every permission so far was granted;
     * childPermissionAskEvent.onFinished clears it on any skip or refusal.
     */
    private var requestStatus = true
    private lateinit var tvPermission: TextView
    private lateinit var permissionAskEvent: PermissionChecker.PermissionCallback
    private lateinit var childPermissionAskEvent: PermissionChecker.PermissionCallback
    private lateinit var permissionList: List<String>

    /**
     * A permission whose recorded ask time in DailyRecordStore has not expired is skipped by
     * startRequest.
     */
    private fun checkIsIntervalValid() = DailyRecordStore.isExpired(permissionList[requestIndex])

    /**
     * True only on API 23+ when the permission is not granted, no rationale would be shown, and an
     * earlier refusal was stored in MMKV under the permission's name; below API 23 it is always
     * false.
     */
    private fun checkIsNeverAsdAgain() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                permissionList[requestIndex]
            ) != PackageManager.PERMISSION_GRANTED
                    && !requireActivity().shouldShowRequestPermissionRationale(permissionList[requestIndex])
                    && MmkvHelper.openMmkv(GameBusinessSdk.application)
                .getBoolean(permissionList[requestIndex], false)
        } else false

    private fun startRequest() {
        // With two permissions and index 0: if the first qualifies it is launched and the index
        // becomes 1; otherwise the index becomes 1 and onFinished starts index 1 or ends the flow.
        if (!checkIsNeverAsdAgain() && checkIsIntervalValid()) {
            // The hint is hidden when the map has no text, or only blank text, for this
            // permission.
            if ((permissionToastMap[permissionList[requestIndex]] ?: "").isBlank()) {
                tvPermission.visibility = View.GONE
            } else {
                tvPermission.visibility = View.VISIBLE
                tvPermission.text = HtmlCompat.fromHtml(
                    permissionToastMap[permissionList[requestIndex]] ?: "",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
            // Post-increment launches permissionList[0] and leaves requestIndex at 1, which the
            // result callback depends on.
            requestPermission.launch(permissionList[requestIndex++])
        } else {
            // A skipped permission counts as not granted, so onFinished clears requestStatus
            // before continuing.
            requestIndex++
            childPermissionAskEvent.onFinished()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvPermission = requireView().findViewById(R.id.tv_permission_toast)!!
        permissionList = PermissionChecker.permissions
        // The fallback callback only dismisses; its onDenied calls its own onFinished first, so it
        // dismisses twice.
        permissionAskEvent = PermissionChecker.currentCallback ?: object : PermissionChecker.PermissionCallback {
            override fun onGranted() {
                dismissAllowingStateLoss()
            }

            override fun onDenied() {
                onFinished()
                dismissAllowingStateLoss()
            }

            override fun onFinished() {
                dismissAllowingStateLoss()
            }
        }
        // Drives the loop: each result either starts the next permission or ends the flow with one
        // call to the outer callback.
        childPermissionAskEvent = object : PermissionChecker.PermissionCallback {
            override fun onGranted() {
                if (permissionList.size > requestIndex) {
                    startRequest()
                } else {
                    if (requestStatus) {
                        permissionAskEvent.onGranted()
                    } else {
                        permissionAskEvent.onFinished()
                    }
                    dismissAllowingStateLoss()
                }
            }

            override fun onDenied() {
                onFinished()
            }

            override fun onFinished() {
                requestStatus = false
                if (permissionList.size > requestIndex) {
                    startRequest()
                } else {
                    dismissAllowingStateLoss()
                    permissionAskEvent.onFinished()
                }
            }
        }
        // With an empty list there is nothing to ask, so the outer callback gets onGranted at
        // once.
        if (requestIndex >= permissionList.size) {
            permissionAskEvent.onGranted()
            dismissAllowingStateLoss()
        } else {
            startRequest()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wan_game_business_dialog_permission_request, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Unregisters the launcher on dismiss, so no later permission result reaches this
        // fragment.
        requestPermission.unregister()
        super.onDismiss(dialog)
    }

    fun show(activity: FragmentActivity) {
        try {
            activity.supportFragmentManager.beginTransaction().let {
                // Added under the class's simple name and committed at once, allowing state loss;
                // any exception is printed and swallowed, so a failed show ends no flow and calls
                // no callback.
                it.add(this, javaClass.simpleName)
                it.commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Keys are permission names matched against permissionList, and values are HTML shown by
     * startRequest; two of the texts include the host id read when the fragment is constructed.
     */
    private val permissionToastMap = mapOf(
        StringLookup.decode("") to StringLookup.decode(""),
        StringLookup.decode("") to StringLookup.decode("") + GameBusinessSdk.getHostId() + StringLookup.decode(""),
        StringLookup.decode("") to StringLookup.decode("") + GameBusinessSdk.getHostId() + StringLookup.decode("")
    )

    /**
     * 注册运行时权限回调
     */
    private val requestPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // A grant leaves requestStatus unchanged and continues with the next index.
            childPermissionAskEvent.onGranted()
        } else {
            // A refusal with no rationale means the system will not prompt again, so the flag is
            // stored for checkIsNeverAsdAgain to read in later runs.
            if (!shouldShowRequestPermissionRationale(permissionList[requestIndex - 1])) {
                MmkvHelper.openMmkv(GameBusinessSdk.application).putBoolean(
                    permissionList[requestIndex - 1],
                    true
                )
            }
            //记录询问时间
            DailyRecordStore.recordTimestamp(permissionList[requestIndex - 1])
            // Continues with the next permission; requestStatus is now false, so the flow ends
            // with onFinished rather than onGranted.
            childPermissionAskEvent.onFinished()
        }
    }
}
