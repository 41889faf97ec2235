/*
 * Pins per-game shortcuts to the launcher and reports the outcome on EventBus as ShortcutEvent.
 * createShortcutIfAbsent checks the pinned list by id, and only if the id is missing loads the
 * icon with Glide and calls requestPinShortcut. On API 26 and above, requestPinShortcut also
 * queues a delayed main-thread message as a fallback. If onShortcutPinned is not reached within
 * 1500 ms, that message shows a toast and posts an event. onShortcutPinned cancels the message and
 * posts its own event. The static contextRef links the pin request to the handler, and the handler
 * clears it once it fires.
 */
package com.lanmelor;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.daltatix.yhyyb.embedded_game.shortcut.PinGameShortcutReceiver;
import com.daltatix.yhyyb.embedded_game.shortcut.ShortcutsNullIconActivity;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShortcutHelper {

    /**
     * Runs on the main looper, so the fallback toast and event post happen on the UI thread.
     */
    private static final Handler shortcutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A null reference means no fallback is armed, or an earlier one already cleared it,
            // so nothing is shown.
            if (getContextRef() == null) {
                return;
            }
            final Context context = getContextRef().get();
            // The context was garbage-collected, so the reference is cleared and no toast or event
            // is produced.
            if (context == null) {
                setContextRef(null);
                return;
            }
            final Object obj = msg.obj;
            if (obj instanceof ShortcutEvent) {
                final ShortcutEvent event = (ShortcutEvent) obj;
                EventBus.getDefault().post(event);
            }
            // The toast shows even if msg.obj is not a ShortcutEvent; afterwards the reference is
            // cleared so a later stray message does nothing.
            ToastUtils.showShort(StringLookup.lookupText(""));
            setContextRef(null);
        }
    };

    /**
     * Held weakly so that a pending delayed message does not keep an Activity context alive.
     */
    private static WeakReference<Context> contextRef;

    public static WeakReference<Context> getContextRef() {
        return contextRef;
    }

    /**
     * Returns the value it was given, so callers can assign and use it in one expression.
     */
    public static WeakReference<Context> setContextRef(WeakReference<Context> contextRef) {
        ShortcutHelper.contextRef = contextRef;
        return contextRef;
    }

    public static void requestPinShortcut(
        Context context,
        String gameId,
        String gameName,
        Bitmap bitmap,
        String entrance) {
        // Below API 26 the compat branch is used instead; only this branch arms the delayed
        // fallback.
        if (Build.VERSION.SDK_INT >= 26) {
            final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // If the launcher cannot pin, this branch does nothing: no intent, broadcast or
            // fallback is created.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                final GameSwitchTrackData trackData = new GameSwitchTrackData("", "", gameId, gameName, "", "", "");
                final Intent intent = InnerLaunchDispatchActivity.Companion.createIntent(context, StringLookup.lookupText(""), StringLookup.lookupText(""), trackData);
                final ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, buildShortcutId(gameId)).setShortLabel(gameName);
                final boolean isVivo = RomUtils.isVivo();
                // When RomUtils.isVivo() is true the shortcut gets no target activity; other
                // devices get ShortcutsNullIconActivity.
                if (!isVivo) {
                    builder.setActivity(new ComponentName(context, ShortcutsNullIconActivity.class));
                }
                final ShortcutInfo shortcutInfo = builder.setIcon(Icon.createWithBitmap(bitmap))
                    .setIntent(intent)
                    .build();
                // 创建快捷方式添加成功启动的广播
                final Intent broadcastIntent = new Intent(context, PinGameShortcutReceiver.class);
                broadcastIntent.putExtra(StringLookup.lookupText(""), gameId);
                broadcastIntent.putExtra(StringLookup.lookupText(""), gameName);
                broadcastIntent.putExtra(StringLookup.lookupText(""), entrance);
                broadcastIntent.setAction(StringLookup.lookupText(""));
                // The same request code 1000, intent and flags are passed to PushAutoTrackHelper
                // before and after the platform call.
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // With a fixed request code and FLAG_UPDATE_CURRENT, a matching earlier
                // PendingIntent is reused and gets these extras. For example, pinning game A and
                // then game B makes a still-pending A callback deliver B's extras.
                final PendingIntent pin = PendingIntent.getBroadcast(context, 1000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(pin, context, 1000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(shortcutInfo, pin.getIntentSender());
                // Must be set before the fallback message fires, because the handler returns at
                // once when the reference is null.
                setContextRef(new WeakReference<>(context));
                // 延时弹出添加成功的toast作为兜底
                shortcutHandler.removeCallbacksAndMessages(null);
                // The fallback event's first argument is false, while the confirmed and
                // already-pinned paths post true.
                final ShortcutEvent event = new ShortcutEvent(false, gameId, gameName, entrance);
                final Message message = new Message();
                message.obj = event;
                shortcutHandler.sendMessageDelayed(message, 1500L);
            }
        } else if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // 8.0以下通过ShortcutManagerCompat添加快捷方式
            final GameSwitchTrackData trackData = new GameSwitchTrackData("", "", gameId, gameName, "", "", "");
            final Intent intent = InnerLaunchDispatchActivity.Companion.createIntent(context, StringLookup.lookupText(""), StringLookup.lookupText(""), trackData);
            // Only the compat branch adds this boolean extra, set to false.
            intent.putExtra(StringLookup.lookupText(""), false);
            final ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, buildShortcutId(gameId))
                .setShortLabel(gameName)
                .setActivity(new ComponentName(context, ShortcutsNullIconActivity.class))
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setIntent(intent)
                .build();
            // 创建快捷方式添加成功启动的广播
            final Intent broadcastIntent = new Intent(context, PinGameShortcutReceiver.class);
            broadcastIntent.putExtra(StringLookup.lookupText(""), gameId);
            broadcastIntent.putExtra(StringLookup.lookupText(""), gameName);
            broadcastIntent.putExtra(StringLookup.lookupText(""), entrance);
            broadcastIntent.setAction(StringLookup.lookupText(""));
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 1000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            final PendingIntent pin = PendingIntent.getBroadcast(context, 1000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pin, context, 1000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                // Failures from the compat request are only printed and no event is posted, so the
                // caller learns nothing on error.
                ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, pin.getIntentSender());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void createShortcutIfAbsent(
        Context context,
        String gameId,
        String gameName,
        String iconUrl,
        String entrance) {
        // Only pinned shortcuts are checked; dynamic ones with the same id do not count as
        // existing.
        final List<ShortcutInfoCompat> pinnedShortcuts = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        String target = buildShortcutId(gameId);
        // 已固定的快捷方式中是否已有该id
        boolean exist = false;
        for (ShortcutInfoCompat info : pinnedShortcuts) {
            // Ids come from buildShortcutId, so the same gameId always produces the same id to
            // compare.
            if (info.getId().equals(target)) {
                ToastUtils.showShort(gameName + StringLookup.lookupText(""));
                exist = true;
                break;
            }
        }
        // An already-pinned game skips the icon download and posts the true result event directly,
        // after the toast.
        if (exist) {
            postShortcutResult(gameId, gameName, entrance);
            return;
        }
        // onLoadFailed is not overridden, so a failed icon load never reaches requestPinShortcut
        // and posts no event.
        Glide.with(context).asBitmap().load(iconUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                requestPinShortcut(context, gameId, gameName, resource, entrance);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // 清除请求时调用
            }
        });
    }

    public static void onShortcutPinned(
        String gameId,
        String gameName,
        String entrance) {
        // Cancelling first stops the fallback toast and its false event from also firing after a
        // confirmed pin.
        shortcutHandler.removeCallbacksAndMessages(null);
        EventLogger.createEvent(StringLookup.lookupText(""))
            .addParam(StringLookup.lookupText(""), gameId)
            .addParam(StringLookup.lookupText(""), gameName)
            .addParam(StringLookup.lookupText(""), gameId)
            .addParam(StringLookup.lookupText(""), gameName)
            .addParam(StringLookup.lookupText(""), entrance)
            .send();
        postShortcutResult(gameId, gameName, entrance);
    }

    private static String buildShortcutId(String shortcutId) {
        // Prefixes the package name and a looked-up separator to the game id; each game therefore
        // keeps one stable shortcut id.
        return AppUtils.getAppPackageName() + StringLookup.lookupText("") + shortcutId;
    }

    private static void postShortcutResult(String gameId, String gameName, String entrance) {
        // The first argument here is true, the counterpart to the false fallback event queued in
        // requestPinShortcut.
        final ShortcutEvent shortcutEvent = new ShortcutEvent(true, gameId, gameName, entrance);
        EventBus.getDefault().post(shortcutEvent);
    }
}
