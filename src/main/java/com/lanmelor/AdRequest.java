/*
 * Carries one ad request's options: the container an ad goes in, the auto-show, auto-refresh and
 * preload flags, and a JSON object of extras. The container and the extras each have two setter
 * names that write one field, so the last setter called wins. setCustomContainer and setUseCache
 * keep nothing.
 */
package com.lanmelor;

import android.view.ViewGroup;
import org.json.JSONObject;

/** The ad SDK's request options: where an ad is shown, whether it shows itself once loaded, extras. */
public class AdRequest {
    private ViewGroup container;
    private boolean autoShow;
    private boolean autoRefresh;
    private boolean preload;
    private JSONObject extras;

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public boolean getAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean getPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * The banner accessors share the container field with getContainer and setContainer, so a
     * banner container and a plain container cannot differ.
     */
    public ViewGroup getBannerContainer() {
        return container;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setCustomContainer(boolean customContainer) {
    }

    public void setUseCache(boolean useCache) {
    }

    public void setExtraParams(JSONObject extras) {
        this.extras = extras;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
