// Stand-in for Umeng share (com.umeng.socialize, not served): an image to share, by path/URL or resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String path;
    public final int resId;
    private UMImage thumb;

    public UMImage(Context context, String path) {
        this.path = path;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.path = null;
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
