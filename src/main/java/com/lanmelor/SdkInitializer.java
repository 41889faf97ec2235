/*
 * Starts the ad SDK once per process, builds banner ad loaders and assembles the configuration
 * passed to the SDK's AdConfigBuilder. initSdk is reached from GameHostBridge.preloadAd.
 * buildGameConfig combines AccountManager's agree status and channel check with AdStateManager's
 * history array and looked-up ids and keys.
 */
package com.lanmelor;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkInitializer {

    private static final AtomicBoolean initStarted = new AtomicBoolean(false);

    public static void initSdk() {
        // The flag is set before the branch, so both the preload path and the logging path run
        // only for the first call; later calls return here.
        if (initStarted.get()) {
            return;
        }
        initStarted.set(true);
        // Non-premium members get AppContext.preloadSdk. Premium members only get an event logged,
        // and the SDK is not preloaded.
        if (!AdStateManager.getInstance().isPremiumMember()) {
            AppContext.preloadSdk();
        } else {
            EventLogger.trackEvent(StringLookup.lookupText(""));
        }
    }

    public static AdLoader createBannerAd(
        Context context,
        ViewGroup container,
        String slotId,
        AdListener2 listener) {
        // A null container leaves adRequest null, and AdLoader receives that null in place of a
        // request.
        AdRequest adRequest = null;
        if (container != null) {
            adRequest = new AdRequest();
            adRequest.setContainer(container);
        }
        final AdUnit adUnit = new AdUnit(slotId);
        return new AdLoader(context, adUnit, adRequest, listener);
    }

    public static AdConfigBuilder buildGameConfig(Application app) {
        // getAgreeStatus gives only 0 or 1, as that method computes it.
        final int agreeValue = AccountManager.getInstance().getAgreeStatus();
        final boolean secureValue = AccountManager.getInstance().isChannelValid();
        final String[] history = AdStateManager.getInstance().getHistoryArray();
        // secureValue feeds both setSecure and setDebug, so the two settings always match.
        return AdConfigBuilder
            .builder()
            .setSecure(secureValue)
            .setAgreeStatus(agreeValue)
            .setAppId(StringLookup.lookupText(""))
            .setEnabled(true)
            .setAutoFetch(true)
            .setPrivacyUrl(StringLookup.lookupText(""))
            .setAgreementUrl(StringLookup.lookupText(""))
            .setTag("")
            .setKeyword("")
            .setScene("")
            .setPlacement("")
            .setChannelKey(StringLookup.lookupText(""))
            .setServerKey(StringLookup.lookupText(""))
            .setTimeoutSeconds(30)
            .setLoadingCallback(createLoadingCallback())
            .setDebug(secureValue)
            .setHistoryArray(history)
            .build();
    }

    private static LoadingCallback createLoadingCallback() {
        // Failed loading events are dropped; only a true success sends the event through TaskApi.
        return (success, event) -> {
            if (success) {
                TaskApi.sendEventLog(event);
            }
        };
    }
}
