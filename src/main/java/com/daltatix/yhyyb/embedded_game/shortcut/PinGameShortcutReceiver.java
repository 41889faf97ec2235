/*
 * Handles the broadcast that follows pinning a game shortcut. After a tracking hook, it ignores
 * null context or intent, any other action, and a missing game id or title. Otherwise it logs the
 * pin, shows a short toast with the title, and passes the id, the title and a third extra to
 * ShortcutHelper.
 */
package com.daltatix.yhyyb.embedded_game.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanmelor.Logger2;
import com.lanmelor.ShortcutHelper;
import com.lanmelor.StringLookup;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Objects;

public class PinGameShortcutReceiver extends BroadcastReceiver {
    /**
     * Incoming intents are matched against this action, so senders must use the same constant.
     */
    public final static String ACTION_PIN_GAME_SHORTCUT = StringLookup.lookupText("");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tracking call runs for every broadcast, before any of the checks.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (context == null) {
            return;
        }

        if (intent == null) {
            return;
        }

        if (!Objects.equals(intent.getAction(), ACTION_PIN_GAME_SHORTCUT)) {
            return;
        }

        String gameId = intent.getStringExtra(StringLookup.lookupText(""));
        String gameTitle = intent.getStringExtra(StringLookup.lookupText(""));
        if (StringUtils.isEmpty(gameId) || StringUtils.isEmpty(gameTitle)) {
            return;
        }

        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + gameId + StringLookup.lookupText("") + gameTitle);
        ToastUtils.showShort(gameTitle + StringLookup.lookupText(""));
        // null2Length0 turns a missing third extra into an empty string, so ShortcutHelper never
        // receives null for it.
        ShortcutHelper.onShortcutPinned(gameId, gameTitle, StringUtils.null2Length0(intent.getStringExtra(StringLookup.lookupText(""))));
    }
}
