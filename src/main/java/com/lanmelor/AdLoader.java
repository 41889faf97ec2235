/*
 * Keeps a request and a listener. Each load path reports a no-fill failure to the listener on the
 * main thread. show does nothing, isValid is false and every ad data or info getter returns null.
 * release, and destroy through it, clear the listener, so a failure posted earlier is dropped.
 */
package com.lanmelor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the private ad SDK's ad loader (no public artifact exists). It answers like an SDK
 * with no ad to show: every load reports failure (no fill), so nothing is shown and nothing pays.
 */
public class AdLoader {
    static final String NO_FILL = "no ad to show";

    private final AdRequest request;
    private AdListener listener;

    public AdLoader(Context context, AdUnit unit, AdRequest request) {
        this(context, unit, request, null);
    }

    public AdLoader(Context context, AdUnit unit, AdRequest request, AdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public AdRequest getRequest() {
        return request;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Posting instead of calling at once means the failure arrives on the main thread after
        // load has returned, even when load is called from a background thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The listener is read when the posted task runs, not when load was called, so setting
            // or releasing it in between decides who hears the failure.
            if (listener != null) {
                listener.onAdFailed(NO_FILL);
            }
        });
    }

    public void start() {
        load();
    }

    public void prepare() {
        load();
    }

    public void show(Activity activity) {
    }

    public void showInContainer(Activity activity, AdRequest request) {
    }

    public boolean isValid() {
        return false;
    }

    public AdData getAdData() {
        return null;
    }

    public AdInfo getAdInfo() {
        return null;
    }

    public AdData getAdObject() {
        return getAdData();
    }

    public AdData getCurrentAd() {
        return getAdData();
    }

    public AdInfo getSourceInfo() {
        return getAdInfo();
    }

    public AdInfo getAdSource() {
        return getAdInfo();
    }

    public AdRequest getAdRequest() {
        return request;
    }

    public void setActivity(Activity activity) {
    }

    public void release() {
        listener = null;
    }

    public void destroy() {
        release();
    }
}
