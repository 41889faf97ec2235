/*
 * Process-wide singleton that keeps at most one AdController, for tag AD_1001. loadAd creates and
 * loads a controller only when none exists, and the listener drops it on close or load failure so
 * the next loadAd can start over. showIfReady shows it when its status matches a looked-up value,
 * and shown blocks repeated shows until close, show error or completion resets it. markPending and
 * showPending let a caller request a show now and perform it later.
 */
package com.lanmelor;

import android.app.Activity;

import com.daltatix.yhyyb.ad.AdTag;

public class AdManager {
    public static final long TIMEOUT_MS = 5000;
    private AdController ad;
    /**
     * Set just before show and cleared on close, show error or completion; while it is true,
     * showIfReady does nothing.
     */
    private boolean shown;
    private boolean pendingShow;

    public static AdManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization makes that
     * happen once even with concurrent callers.
     */
    public static final class Holder {
        private static final AdManager INSTANCE = new AdManager();

        private Holder() {
        }

        public static AdManager getInstance() {
            return INSTANCE;
        }
    }

    public void markPending() {
        pendingShow = true;
    }

    public void loadAd(Activity activity) {
        if (isBlocked()) {
            return;
        }
        if (ad != null) {
            return;
        }
        // The controller gets an empty AdRequest as its container and no automatic show, so
        // showing waits for showIfReady.
        ad = new AdController.Builder(AdTag.AD_1001)
                .setContainer(new AdRequest())
                .setListener(new AdControllerListener() {

                    @Override
                    public void onClosed(AdController ctrl) {
                        super.onClosed(ctrl);
                        ad = null;
                        shown = false;
                    }

                    @Override
                    public void onFailed(AdController ctrl) {
                        super.onFailed(ctrl);
                        // Dropping the reference lets loadAd build a fresh controller; shown is
                        // left unchanged here.
                        ad = null;
                    }

                    @Override
                    public void onShowError(AdController ctrl) {
                        super.onShowError(ctrl);
                        // The controller is kept after a show error, so loadAd returns early and
                        // will not replace it.
                        shown = false;
                    }

                    @Override
                    public void onComplete(AdController ctrl) {
                        super.onComplete(ctrl);
                        cancelRetry();
                        shown = false;
                    }
                })
                .build();
        ad.load(activity);
    }

    public void showPending(Activity activity) {
        if (!pendingShow) {
            return;
        }
        // The flag is cleared before the attempt, so a call that finds no ready ad still uses up
        // the request.
        pendingShow = false;
        showIfReady(activity);
    }

    public void showIfReady(Activity activity) {
        if (isBlocked()) {
            return;
        }
        if (ad == null)
            return;
        // The status must equal this looked-up value, and no show may already be in progress.
        if (ad.getStatus().equals(StringLookup.lookupText("")) && !shown) {
            shown = true;
            ad.show(activity);
        }
    }

    private boolean isBlocked() {
        return false;
    }

    private void cancelRetry() {
    }

    private AdManager() {
    }

}
