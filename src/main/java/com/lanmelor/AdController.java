/*
 * Wraps one ad slot. Builder sets the container, listener and auto-show flag, then load creates an
 * AdLoader for the tag's id and turns its callbacks into a status string, container visibility
 * changes and AdControllerListener calls. show and showWithContainer do nothing until load has
 * created the loader. The container is hidden before loading and on close or show error, and made
 * visible when an ad loads. With autoShow set, a successful load calls show with the same activity
 * that was passed to load.
 */
package com.lanmelor;

import android.app.Activity;
import android.view.View;

import com.daltatix.yhyyb.ad.AdTag;

public class AdController {

    /**
     * The constructor leaves container, listener and autoShow unset; Builder.build fills them in
     * right after calling it.
     */
    public AdController(AdTag adTag) {
        this.adTag = adTag;
    }

    private final AdTag adTag;

    /**
     * Holds the last lifecycle state written by a loader callback; AdManager compares it by string
     * equality to decide whether a show is allowed. Every callback except clicks replaces it.
     */
    private String status = StringLookup.lookupText("");

    /**
     * Null until load runs; each load call replaces it with a new loader, and any earlier loader's
     * callbacks still write to this controller's status and listener.
     */
    private AdLoader ad;

    /**
     * Optional; when it or its container is null, every visibility change is skipped.
     */
    private AdRequest adRequest;

    private AdControllerListener listener;

    private boolean autoShow;

    public AdData getAdData() {
        // Before load this returns null instead of throwing.
        if (ad == null) return null;
        return ad.getAdData();
    }

    public String getStatus() {
        return status;
    }

    public AdLoader getAd() {
        return ad;
    }

    private static final String LOG_TAG = StringLookup.lookupText("");

    /**
     * Hiding the container first keeps a previous ad from staying visible while the new request is
     * pending; results then arrive only through the callbacks below.
     */
    public void load(Activity activity) {
        if (adRequest != null && adRequest.getContainer() != null) {
            adRequest.getContainer().setVisibility(View.GONE);
        }
        ad = new AdLoader(activity, new AdUnit(adTag.getId()), adRequest, new AdListener2() {
            @Override
            public void onAdFailed(String msg) {
                // Each callback calls the parent method first, then logs the tag's description and
                // id, updates status and notifies the controller listener.
                super.onAdFailed(msg);
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId()));
                status = StringLookup.lookupText("");
                if (listener != null) {
                    listener.onFailed(AdController.this);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId()));
                status = StringLookup.lookupText("");
                if (adRequest != null && adRequest.getContainer() != null) {
                    adRequest.getContainer().setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onLoaded(AdController.this);
                }
                // The activity captured from load is the one used for the automatic show.
                if (autoShow) {
                    AdController.this.show(activity);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId()));
                status = StringLookup.lookupText("");
                if (adRequest != null && adRequest.getContainer() != null) {
                    adRequest.getContainer().setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onClosed(AdController.this);
                }
            }

            @Override
            public void onAdShown() {
                super.onAdShown();
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId()));
                status = StringLookup.lookupText("");
                if (listener != null) {
                    listener.onShown(AdController.this);
                }
            }

            @Override
            public void onAdComplete() {
                super.onAdComplete();
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId()));
                status = StringLookup.lookupText("");
                if (listener != null) {
                    listener.onComplete(AdController.this);
                }
            }

            @Override
            public void onAdShowError(AdEvent adEvent) {
                super.onAdShowError(adEvent);
                // A null event logs an empty cause instead of throwing from toString.
                String cause = adEvent == null ? "" : adEvent.toString();
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId(), cause));
                status = StringLookup.lookupText("");
                if (adRequest != null && adRequest.getContainer() != null) {
                    adRequest.getContainer().setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onShowError(AdController.this);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Clicks only log and notify; status keeps its previous value.
                Logger2.log(StringLookup.lookupText(""), String.format(StringLookup.lookupText(""), adTag.getDes(), adTag.getId()));
                if (listener != null) {
                    listener.onClicked(AdController.this);
                }
            }

        });
        ad.load();
    }

    public void show(Activity activity) {
        // Calls made before load are silently ignored.
        if (ad != null) {
            ad.show(activity);
        }
    }

    public void showWithContainer(Activity activity, AdRequest container) {
        if (ad != null) {
            // The argument goes straight to the loader; it does not replace adRequest, so
            // visibility changes still use the builder's container.
            ad.showInContainer(activity, container);
        }
    }

    /**
     * Settings that are not set stay null or false, so a bare build gives a controller with no
     * container, no listener and no automatic show.
     */
    public static class Builder {

        private final AdTag adTag;
        private AdRequest container;
        private AdControllerListener listener;
        private boolean autoShow;

        public Builder(AdTag adTag) {
            this.adTag = adTag;
        }

        public Builder setContainer(AdRequest container) {
            this.container = container;
            return this;
        }

        public Builder setListener(AdControllerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
            return this;
        }

        public AdController build() {
            AdController adController = new AdController(adTag);
            // The private fields are written directly because AdController has no setters for
            // them.
            adController.adRequest = container;
            adController.listener = listener;
            adController.autoShow = autoShow;
            return adController;
        }

    }
}
