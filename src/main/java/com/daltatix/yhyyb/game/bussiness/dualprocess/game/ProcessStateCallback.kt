/*
 * Serves as a binder callback that another process can query: it reports whether
 * GameProcessActivity is in the activity stack and applies the options it receives.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.blankj.utilcode.util.ActivityUtils
import com.lanmelor.ActiveStateInterface
import com.lanmelor.StatisticsLogger
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk

internal class ProcessStateCallback : ActiveStateInterface.Stub() {
    override fun isActive(): Boolean {
        return ActivityUtils.isActivityExistsInStack(GameProcessActivity::class.java)
    }

    /**
     * After logging, only isBlockGame is passed to the process SDK.
     */
    override fun setOptions(isOpen: Boolean, isBlockGame: Boolean) {
        StatisticsLogger.trackMessage(
            StringDecoder.decode(""),
        );
        GameBusinessGameProcessSdk.configureProcess(isBlockGame)
    }
}
