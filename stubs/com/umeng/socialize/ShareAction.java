// Stand-in for Umeng share (com.umeng.socialize, not served): shares through Android's ACTION_SEND
// to the platform's own app (WeChat for WEIXIN/WEIXIN_CIRCLE, QQ for QQ); the listener hears
// onStart, then onResult when the app was opened or onError when it is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text = "";

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        text = web.getTitle() + "\n" + web.getDescription() + "\n" + web.toUrl();
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        text = image.path != null ? image.path : "";
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm");
        try {
            activity.startActivity(intent);
            if (listener != null) listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }
}
